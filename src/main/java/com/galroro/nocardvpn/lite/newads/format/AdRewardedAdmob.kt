/*
 * Loads and shows one rewarded ad and reports each stage to ReportConstants and DTAdReport. loadAd
 * blocks overlapping requests and reuses an unshown ad; on success it installs the full-screen and
 * paid callbacks on that ad. logToShow sets the placement and a fresh seq, which the click, show,
 * close and reward reports then read. Dismissal or a show failure clears the ad, so isLoaded turns
 * false and the next loadAd fetches again.
 */
package com.galroro.nocardvpn.lite.newads.format

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener
import com.galroro.nocardvpn.lite.newads.proxy.RewardedAdShowListener
import com.roiquery.ad.AdPlatform
import com.roiquery.ad.AdType
import com.roiquery.ad.DTAdReport

class AdRewardedAdmob(private val context: Context, adId: String) {

    private var mRewardedAd: RewardedAd? = null
    /**
     * Holds the listener from the last loadAd call that actually started a request; the guard and
     * reuse paths do not store theirs.
     */
    var callBack: AdLoadListener? = null
        private set
    var adId: String = adId
        private set
    /**
     * True from the start of a request until either load callback runs.
     */
    private var isLoadingAd: Boolean = false

    private var mAdShowListener: AdShowListener? = null
    private var placementId: String? = null
    /**
     * Starts with a construction-time id until logToShow replaces it.
     */
    private var seq = DTAdReport.generateUUID()


    fun loadAd(callBack: AdLoadListener?,from: String) {
        val loadStartTime = System.currentTimeMillis()
        // An overlapping call is only reported, with code -3, success false and duration 0; its
        // callBack is neither stored nor notified.
        if (isLoadingAd) {
            // if current is loading,can not continue
            ReportConstants.reportAdLoadEnd(
                AdFormat.REWARDED,
                -3,
                "current is loading",
                false, from, 0
            )
            return
        }
        // An unshown ad is reused without a request and handed to this caller's listener.
        if (mRewardedAd != null) {
            // if current Ad can show,continue
            callBack?.onAdLoaded()
            return
        }
        // Stored before the request so the async callbacks reach this caller.
        this.callBack = callBack
        isLoadingAd = true

        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, adId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                ReportConstants.reportAdLoadEnd(
                    AdFormat.REWARDED,
                    adError.code,
                    adError.message,
                    false, from, System.currentTimeMillis() - loadStartTime
                )
                // Clearing the flag lets a later loadAd retry.
                isLoadingAd = false
                mRewardedAd = null
                this@AdRewardedAdmob.callBack?.onFailure(adError.code, adError.message)
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // Success is reported with code 0 and the elapsed time, e.g. a start at 1000 and a
                // callback at 2200 report 1200 ms.
                ReportConstants.reportAdLoadEnd(
                    AdFormat.REWARDED,
                    0,
                    "",
                    true, from, System.currentTimeMillis() - loadStartTime
                )

                mRewardedAd = rewardedAd
                // Callbacks are attached before the listener hears of the load, so an immediate
                // show is already reported.
                setAdShowCallback()
                isLoadingAd = false
                this@AdRewardedAdmob.callBack?.onAdLoaded()
            }
        }
        )
    }

    internal fun setAdShowCallback() {
        mRewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdClicked() {
                mAdShowListener?.onAdClicked()
                DTAdReport.reportClick(
                    adId, AdType.REWARDED, AdPlatform.ADMOB, placementId ?: "",
                    seq ?: ""
                )
            }

            override fun onAdDismissedFullScreenContent() {
                // Clearing on dismiss makes isLoaded false, so the next loadAd requests a new ad.
                mRewardedAd = null
                mAdShowListener?.onAdClosed()
                DTAdReport.reportClose(
                    adId, AdType.REWARDED, AdPlatform.ADMOB,
                    placementId ?: "", seq ?: ""
                )
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                mRewardedAd = null
                mAdShowListener?.onAdFailToShow(adError.code, adError.message)
            }

            // Impressions are neither forwarded nor reported.
            override fun onAdImpression() {}

            override fun onAdShowedFullScreenContent() {
                mAdShowListener?.onAdShown()
                DTAdReport.reportShow(
                    adId, AdType.REWARDED, AdPlatform.ADMOB,
                    placementId ?: "", seq ?: ""
                )
            }
        })

        mRewardedAd?.setOnPaidEventListener { adValue: AdValue ->
            DTAdReport.reportPaid(
                adId, AdType.REWARDED, AdPlatform.ADMOB,
                placementId ?: "", seq, adValue.valueMicros.toString(),
                adValue.currencyCode, adValue.precisionType.toString(), mutableMapOf("ip_address" to (ReportConstants.connectedIp ?: ""))
            )
        }

    }

    /**
     * With no ad loaded nothing is shown, but the listener is still replaced; any exception from
     * show is caught and nothing is reported.
     */
    fun show(activity: Activity, mAdShowListener: AdShowListener?) {
        this.mAdShowListener = mAdShowListener
        try {
            mRewardedAd?.show(activity
            ) { rewardItem ->
                DTAdReport.reportRewarded(
                    adId, AdType.REWARDED, AdPlatform.ADMOB, placementId
                        ?: "", seq ?: ""
                )
                DTAdReport.reportConversionByRewarded(
                    adId, AdType.REWARDED, AdPlatform.ADMOB, placementId
                        ?: "", seq ?: ""
                )
                // The field is read when the reward arrives, and only a RewardedAdShowListener
                // receives the reward item.
                val listener = this.mAdShowListener
                if (listener is RewardedAdShowListener) listener.onRewarded(rewardItem)
            }
        }
        catch (e:Exception) {

        }

    }

    fun isLoaded(): Boolean {
        return mRewardedAd != null
    }

    /**
     * Intended to run before show, so the show and reward reports share this placement and seq.
     */
    fun logToShow(placementId: String) {
        this.placementId = placementId
        seq = DTAdReport.generateUUID()
        DTAdReport.reportToShow(adId, AdType.REWARDED, AdPlatform.ADMOB, placementId, seq ?: "")

    }
}
