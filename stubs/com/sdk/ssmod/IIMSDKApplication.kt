/*
 * Stands in for the VPN core SDK: what the SDK asks of the app's Application.
 */
package com.sdk.ssmod

import androidx.core.app.NotificationCompat

interface IIMSDKApplication {
    /**
     * The app's notification the SDK keeps up to date while connected, or null when there is none.
     */
    fun getCustomNotification(): CustomNotification?

    interface CustomNotification {
        val builder: NotificationCompat.Builder
        val notificationId: Int
        fun isLiveSpeedEnabled(): Boolean
        val hasToDismissAfterDisconnection: Boolean
        fun onProfileChange(name: String?)
        fun onTrafficStatsUpdate(value: Long, liveSpeed: String, totalTransfer: String)
    }
}
