package com.galroro.nocardvpn.lite

import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.bean.UserAdConfig
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.util.LogUtils

/**
 * Hears what NCLAdPresenterWrapper.init reports. Once the ads are ready it preloads the splash
 * interstitial (c5_1 when connected, else c5_0), which MainActivity.showSplash only checks and
 * shows.
 */
class NCLInitCallback(private val wrapper: NCLAdPresenterWrapper) {

    fun onInitSuccess(userAdConfig: UserAdConfig) {
        LogUtils.i(
            TAG, "ads ready, before connect: ${userAdConfig.adConfig?.adUnitSetBeforeConnect?.switch}, " +
                    "after connect: ${userAdConfig.adConfig?.adUnitSetAfterConnect?.switch}"
        )
        val placement = if (CoreServiceManager.isCoreServiceConnected) "c5_1" else "c5_0"
        wrapper.loadAdExceptNative(AdFormat.INTERSTITIAL, placement, null, "app_start")
    }

    /**
     * Without a config no presenter exists, so every ad call stays a no-op.
     */
    fun onInitFail(message: String) {
        LogUtils.i(TAG, "ads off: $message")
    }

    private companion object {
        const val TAG = "NCLInitCallback"
    }
}
