package com.galroro.nocardvpn.lite

import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper
import com.galroro.nocardvpn.lite.util.LogUtils

/**
 * Show events of an interstitial over MainActivity (the restart ad c3_x, the back-to-home ad).
 * TipDialogHelper.showRestartAdLiveData is true while it is on screen, so no restart ad is stacked
 * on it. A closed ad is replaced at once, so the next restart or back-to-home ad finds one loaded.
 */
open class AdShowCallback(
    protected val activity: MainActivity,
    private val reloadFrom: String = "ad_closed"
) : AdShowListener {

    override fun onAdShown() {
        TipDialogHelper.showRestartAdLiveData.value = true
    }

    // Clicks are reported by the ad format classes.
    override fun onAdClicked() = Unit

    override fun onAdFailToShow(errorCode: Int, errorMessage: String) {
        LogUtils.i(TAG, "ad failed to show: $errorCode $errorMessage")
        TipDialogHelper.showRestartAdLiveData.value = false
    }

    override fun onAdClosed() {
        TipDialogHelper.showRestartAdLiveData.value = false
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val placement = if (CoreServiceManager.isCoreServiceConnected) "c3_1" else "c3_0"
        NCLAdPresenterWrapper.instance.loadAdExceptNative(AdFormat.INTERSTITIAL, placement, null, reloadFrom)
    }

    private companion object {
        const val TAG = "AdShowCallback"
    }
}
