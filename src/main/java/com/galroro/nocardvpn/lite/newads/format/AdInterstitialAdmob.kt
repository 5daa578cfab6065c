/*
 * Wraps one AdMob interstitial unit for the ad presenters. loadAd requests an ad and keeps it in
 * mInterstitialAd, show displays the kept ad, and the full-screen callbacks drop it once it closes
 * or fails to show. isLoadingAd and mInterstitialAd together hold the load state. The placement
 * and seq set by logToShow tag every analytics report of the display that follows, so the expected
 * order is loadAd, then logToShow, then show.
 */
package com.galroro.nocardvpn.lite.newads.format

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener
import com.roiquery.ad.AdPlatform
import com.roiquery.ad.AdType
import com.roiquery.ad.DTAdReport

/**
 * One AdMob interstitial unit, built like AdRewardedAdmob. Unlike it, the latest load listener is
 * the one told: a load during a running load, or with an ad already cached, answers the new caller.
 */
class AdInterstitialAdmob(adId: String, private val context: Context) {

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Replaced on every loadAd and read only when a request ends, so the answer goes to the last
     * caller.
     */
    var callBack: AdLoadListener? = null
        private set
    var adId: String = adId
        private set
    /**
     * True from the request until either load callback runs, so that two requests never run at
     * once.
     */
    private var isLoadingAd: Boolean = false

    private var mAdShowListener: AdShowListener? = null
    private var placementId: String? = null
    /**
     * Starts with a fresh id, so reports made before any logToShow still carry a seq.
     */
    private var seq = DTAdReport.generateUUID()

    fun loadAd(callBack: AdLoadListener?, from: String) {
        // Measures the load time for the load-end report; the busy path reports a time of 0 with
        // code -3.
        val loadStartTime = System.currentTimeMillis()
        if (isLoadingAd) {
            // The running load answers this caller instead.
            ReportConstants.reportAdLoadEnd(AdFormat.INTERSTITIAL, -3, "current is loading", false, from, 0)
            // The replaced listener never hears from the running load.
            this.callBack = callBack
            return
        }
        this.callBack = callBack
        // An unshown ad is handed back without a request.
        if (mInterstitialAd != null) {
            // This path makes no load-end report and leaves isLoadingAd false.
            callBack?.onAdLoaded()
            return
        }
        isLoadingAd = true

        // The callbacks read the field callBack when they answer, not the parameter, which is what
        // lets a later loadAd take over the answer.
        InterstitialAd.load(context, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                ReportConstants.reportAdLoadEnd(
                    AdFormat.INTERSTITIAL, adError.code, adError.message,
                    false, from, System.currentTimeMillis() - loadStartTime
                )
                // Cleared before the listener runs, so a listener that calls loadAd again from
                // onFailure starts a new request instead of taking the busy path.
                isLoadingAd = false
                mInterstitialAd = null
                this@AdInterstitialAdmob.callBack?.onFailure(adError.code, adError.message)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                ReportConstants.reportAdLoadEnd(
                    AdFormat.INTERSTITIAL, 0, "",
                    true, from, System.currentTimeMillis() - loadStartTime
                )
                mInterstitialAd = interstitialAd
                // The show callbacks are attached on load, so they are in place before any show.
                setAdShowCallback()
                // Cleared before the listener runs, so the listener may call show or loadAd at
                // once.
                isLoadingAd = false
                this@AdInterstitialAdmob.callBack?.onAdLoaded()
            }
        })
    }

    private fun setAdShowCallback() {
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                mAdShowListener?.onAdClicked()
                // The placement is empty when logToShow was never called.
                DTAdReport.reportClick(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placementId ?: "", seq)
                DTAdReport.reportConversionByClick(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placementId ?: "", seq)
            }

            override fun onAdDismissedFullScreenContent() {
                // A dismissed ad cannot be shown again; the next loadAd requests a new one.
                mInterstitialAd = null
                mAdShowListener?.onAdClosed()
                DTAdReport.reportClose(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placementId ?: "", seq)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // A failed show also drops the ad, so isLoaded turns false and the next loadAd
                // requests a new one.
                mInterstitialAd = null
                mAdShowListener?.onAdFailToShow(adError.code, adError.message)
            }

            // Nothing is reported here; the show report comes from onAdShowedFullScreenContent.
            override fun onAdImpression() {}

            override fun onAdShowedFullScreenContent() {
                mAdShowListener?.onAdShown()
                DTAdReport.reportShow(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placementId ?: "", seq)
            }
        }

        // The paid report adds the connected IP, which is empty when ReportConstants has none.
        mInterstitialAd?.setOnPaidEventListener { adValue: AdValue ->
            DTAdReport.reportPaid(
                adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placementId ?: "", seq,
                adValue.valueMicros.toString(), adValue.currencyCode, adValue.precisionType.toString(),
                mutableMapOf("ip_address" to (ReportConstants.connectedIp ?: ""))
            )
        }
    }

    /**
     * With no ad loaded the listener hears a failure to show.
     */
    fun show(activity: Activity, mAdShowListener: AdShowListener?) {
        // The listener is stored even when no ad is loaded, and it replaces the listener of any
        // earlier show.
        this.mAdShowListener = mAdShowListener
        val ad = mInterstitialAd
        if (ad == null) {
            mAdShowListener?.onAdFailToShow(-1, "no interstitial ad loaded")
            return
        }
        ad.show(activity)
    }

    fun isLoaded(): Boolean {
        return mInterstitialAd != null
    }

    /**
     * Call before show: it sets the placement and starts a new seq, so the show, click, paid and
     * close reports of one display share an id.
     */
    fun logToShow(placementId: String) {
        this.placementId = placementId
        seq = DTAdReport.generateUUID()
        DTAdReport.reportToShow(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placementId, seq)
    }
}
