package com.galroro.nocardvpn.lite.core.manager

class UIConnectionState(val state: Int, val progress: Float) {

    /**
     * Empty companion lets extension members be declared on UIConnectionState.
     */
    companion object
}
