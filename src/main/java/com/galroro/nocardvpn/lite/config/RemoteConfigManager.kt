package com.galroro.nocardvpn.lite.config

/**
 * Settings that a remote config could change; the app ships with these defaults.
 */
object RemoteConfigManager {

    /**
     * When true every connect uses smart connection and ignores the selected zone.
     */
    val isForceUseSmartConnection: Boolean = false

    /**
     * Milliseconds the connecting progress keeps running after the VPN is up.
     */
    val fakeConnectionDuration: Long = 3000L
}
