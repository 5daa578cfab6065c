package com.galroro.nocardvpn.lite.core.manager

/**
 * Holds a connection state code and a progress value for the UI.
 */
class UIConnectionState(val state: Int, val progress: Float)
