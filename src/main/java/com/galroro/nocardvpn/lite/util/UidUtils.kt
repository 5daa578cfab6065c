package com.galroro.nocardvpn.lite.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object UidUtils {

    /**
     * The device's ANDROID_ID, or an empty string when the system has none.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
