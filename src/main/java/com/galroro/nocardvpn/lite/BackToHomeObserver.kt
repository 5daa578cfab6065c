package com.galroro.nocardvpn.lite

import androidx.lifecycle.Observer
import com.galroro.nocardvpn.lite.newads.NCLAdPresenterWrapper
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.ui.helper.TipDialogHelper

/**
 * Answers the back event of the screens that post one (CommonActivity.shouldPostBackEvent): once
 * MainActivity is started again, the back-to-home interstitial (c2) is shown if one is loaded and
 * no other ad is on screen. The flag is reset first, so one event shows at most one ad.
 */
class BackToHomeObserver(
    private val wrapper: NCLAdPresenterWrapper,
    private val activity: MainActivity
) : Observer<Boolean> {

    override fun onChanged(backToHome: Boolean?) {
        if (backToHome != true) {
            return
        }
        wrapper.backToHomeLiveData.value = false
        if (activity.isFinishing || activity.isDestroyed || TipDialogHelper.showRestartAdLiveData.value == true) {
            return
        }
        wrapper.logToShow(AdFormat.INTERSTITIAL, PLACEMENT)
        if (wrapper.isLoadedExceptNative(AdFormat.INTERSTITIAL, PLACEMENT)) {
            wrapper.showAdExceptNative(AdFormat.INTERSTITIAL, PLACEMENT, activity, AdShowCallback(activity))
        }
    }

    private companion object {
        const val PLACEMENT = "c2"
    }
}
