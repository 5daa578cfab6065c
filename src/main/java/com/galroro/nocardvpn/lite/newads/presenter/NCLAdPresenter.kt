/*
 * Wraps one interstitial, one rewarded and one native ad object behind IAdPresenterProxy, all
 * built once from an ad unit set at construction. Each load, check and show call is routed by
 * AdFormat to the matching object, and an object left null turns that call into a no-op, a false
 * result or a null view. Interstitial loads get one delayed retry after a failure. Native loads
 * report their outcome and duration through ReportConstants, and native views report to-show,
 * impression and click events through DTAdReport. Nothing here loads on demand, so callers load
 * before checking or showing.
 */
package com.galroro.nocardvpn.lite.newads.presenter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.newads.bean.UserAdConfig
import com.galroro.nocardvpn.lite.newads.constant.AdFormat
import com.galroro.nocardvpn.lite.newads.constant.AdPlatform
import com.galroro.nocardvpn.lite.newads.format.AdInterstitialAdmob
import com.galroro.nocardvpn.lite.newads.format.AdNative
import com.galroro.nocardvpn.lite.newads.format.AdRewardedAdmob
import com.galroro.nocardvpn.lite.newads.format.NativeAdLoadListener
import com.galroro.nocardvpn.lite.newads.format.NativeAdShowListener
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener
import com.galroro.nocardvpn.lite.newads.proxy.IAdPresenterProxy
import com.galroro.nocardvpn.lite.util.LogUtils
import com.roiquery.ad.AdType
import com.roiquery.ad.DTAdReport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The context is kept as a public property and handed to each ad object the init block creates.
 */
class NCLAdPresenter(adUnitSet: UserAdConfig.AdUnitSet, val context: Context) :
    IAdPresenterProxy {

    /**
     * Stays null when the switch is not true or the first interstitial unit is not on the ADMOB
     * platform; every interstitial call then does nothing or returns false.
     */
    private var adInterstitial: AdInterstitialAdmob? = null

    private var adRewarded: AdRewardedAdmob? = null

    private var adNative: AdNative? = null

    /**
     * Ads are set up only when switch is exactly true, so false or null leaves all three fields
     * null. For each format only the first configured unit is used, and only if its adPlatform
     * string equals the ADMOB id converted to text; any other value is skipped without a fallback
     * to later entries.
     */
    init {
        if (adUnitSet.switch == true) {
            adUnitSet.interstitial?.let {
                if (it.isNotEmpty()) {
                    if (it[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                        adInterstitial = AdInterstitialAdmob(it[0].id, context)
                    }
                }
            }
            adUnitSet.rewarded?.let {
                if (it.isNotEmpty()) {
                    if (it[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                        adRewarded = AdRewardedAdmob(context, it[0].id)
                    }
                }
            }
            adUnitSet.native?.let {
                if (it.isNotEmpty()) {
                    if (it[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                        adNative = AdNative(context, it[0].id)
                    }
                }
            }
        }
    }

    /**
     * Native and any other format fall through to the ignore branch, because native ads load
     * through loadNativeAd instead.
     */
    override fun loadAdExceptNative(
        adFormat: AdFormat,
        adPlacement: String,
        listener: AdLoadListener?,
        from: String
    ) {
        when (adFormat) {
            AdFormat.INTERSTITIAL -> {
                // 插屏广告
                loadInterstitial(adPlacement, listener, from)
            }

            // Rewarded loads are passed straight through with the caller's listener, with no retry
            // wrapper like the interstitial one.
            AdFormat.REWARDED -> {
                // 激励广告
                adRewarded?.loadAd(listener, from)
            }

            else -> {
                // ignore
            }
        }
    }

    private fun loadInterstitial(
        adPlacement: String,
        listener: AdLoadListener?,
        from: String
    ) {
        // On the first failure the caller's listener is not told. A second load is started after
        // the delay with the caller's listener itself, which carries no retry wrapper, so there is
        // at most one retry per call.
        val retryOnFailureListener = object : AdLoadListener {
            override fun onAdLoaded() {
                listener?.onAdLoaded()
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                // GlobalScope is not tied to any screen, so the retry still runs 2000 ms later
                // even if the caller has gone. The reload itself is switched to the main thread.
                GlobalScope.launch {
                    delay(2000)
                    launch(Dispatchers.Main) {
                        // 插屏广告加载失败后，2秒后重试
                        adInterstitial?.loadAd(listener, from)
                    }
                }
            }
        }
        adInterstitial?.loadAd(retryOnFailureListener, from)
    }

    override fun loadNativeAd(listener: AdLoadListener?, from: String) {
        // Start time for the duration reported on either outcome; for example, a start at 1000 ms
        // and a callback at 1350 ms report 350.
        val loadAdStart = System.currentTimeMillis()
        adNative?.loadAd(object : NativeAdLoadListener {
            override fun onAdLoaded() {
                // Success is reported with code 0 and an empty message before the caller is
                // notified.
                ReportConstants.reportAdLoadEnd(
                    AdFormat.NATIVE,
                    0,
                    "",
                    true,
                    from,
                    System.currentTimeMillis() - loadAdStart
                )
                listener?.onAdLoaded()
            }

            override fun onAdLoadFail(code: Int, message: String) {
                // The failure report carries the load's own code and message, which are then
                // passed unchanged to the caller.
                ReportConstants.reportAdLoadEnd(
                    AdFormat.NATIVE,
                    code,
                    message,
                    false,
                    from,
                    System.currentTimeMillis() - loadAdStart
                )
                listener?.onFailure(code, message)
            }
        })
    }

    /**
     * Comparing with true turns a missing ad object into false instead of null.
     */
    override fun isLoadedExceptNative(adFormat: AdFormat, adPlacement: String): Boolean {
        return when (adFormat) {
            AdFormat.INTERSTITIAL -> {
                // 插屏广告
                (adInterstitial?.isLoaded() == true)
            }

            AdFormat.REWARDED -> {
                // 激励广告
                (adRewarded?.isLoaded() == true)
            }
            else -> false
        }
    }

    override fun isNativeAdLoaded(): Boolean {
        return (adNative?.isLoaded()) == true
    }

    override fun showAdExceptNative(
        adFormat: AdFormat,
        adPlacement: String,
        activity: Activity,
        listener: AdShowListener?
    ) {
        // The log tag names a different class, so these lines appear under that tag in the log
        // output.
        LogUtils.i("UIConnectingManager", "ad show, $adFormat, $adPlacement")
        when (adFormat) {
            AdFormat.INTERSTITIAL -> {
                // 插屏广告
                adInterstitial?.show(activity, listener)
            }
            AdFormat.REWARDED -> {
                // 激励广告
                adRewarded?.show(activity, listener)
            }
            else -> {
                // ignore
            }
        }
    }

    override fun getNativeAdMediumView(
        placementId: String,
        parent: ViewGroup,
        listener: AdShowListener?
    ): View? {
        // The to-show event is sent before the view is built, even when adNative is null. In that
        // case the id is reported as the text "null" and the seq as an empty string.
        DTAdReport.reportToShow(
            adNative?.adId.toString(),
            AdType.NATIVE,
            com.roiquery.ad.AdPlatform.ADMOB,
            placementId,
            adNative?.seq ?: ""
        )
        // Returns null when there is no native ad object; otherwise the view and its events come
        // from AdNative.
        return adNative?.getNativeAdMediumView(parent,
            object : NativeAdShowListener {
                override fun onAdImpression() {
                    // The impression is reported to DTAdReport before the caller's onAdShown, so
                    // the report is sent even if the caller's listener is null.
                    DTAdReport.reportShow(
                        adNative?.adId.toString(),
                        AdType.NATIVE,
                        com.roiquery.ad.AdPlatform.ADMOB,
                        placementId,
                        adNative?.seq ?: ""
                    )
                    listener?.onAdShown()
                }

                override fun onAdClicked() {
                    // A click sends both a click event and a click-conversion event, then notifies
                    // the caller.
                    DTAdReport.reportClick(
                        adNative?.adId.toString(),
                        AdType.NATIVE,
                        com.roiquery.ad.AdPlatform.ADMOB,
                        placementId,
                        adNative?.seq ?: ""
                    )
                    DTAdReport.reportConversionByClick(
                        adNative?.adId.toString(),
                        AdType.NATIVE,
                        com.roiquery.ad.AdPlatform.ADMOB,
                        placementId,
                        adNative?.seq ?: ""
                    )
                    listener?.onAdClicked()
                }

            })
    }

    /**
     * Follows the same reporting sequence as getNativeAdMediumView, but asks AdNative for its
     * small view.
     */
    override fun getNativeAdSmallView(
        placementId: String,
        parent: ViewGroup,
        listener: AdShowListener?
    ): View? {
        DTAdReport.reportToShow(
            adNative?.adId.toString(),
            AdType.NATIVE,
            com.roiquery.ad.AdPlatform.ADMOB,
            placementId,
            adNative?.seq ?: ""
        )
        return adNative?.getNativeAdSmallView(parent, object : NativeAdShowListener {
            override fun onAdImpression() {
                DTAdReport.reportShow(
                    adNative?.adId.toString(),
                    AdType.NATIVE,
                    com.roiquery.ad.AdPlatform.ADMOB,
                    placementId,
                    adNative?.seq ?: ""
                )
                listener?.onAdShown()
            }

            override fun onAdClicked() {
                DTAdReport.reportClick(
                    adNative?.adId.toString(),
                    AdType.NATIVE,
                    com.roiquery.ad.AdPlatform.ADMOB,
                    placementId,
                    adNative?.seq ?: ""
                )
                DTAdReport.reportConversionByClick(
                    adNative?.adId.toString(),
                    AdType.NATIVE,
                    com.roiquery.ad.AdPlatform.ADMOB,
                    placementId,
                    adNative?.seq ?: ""
                )
                listener?.onAdClicked()
            }

        })
    }

    override fun destroyShownNativeAd() {
        adNative?.destroyShownAds()
    }

    /**
     * Native is not handled here; the native view getters send their own to-show event instead.
     */
    override fun logToShow(type: AdFormat, adPlacement: String) {
        when (type) {
            AdFormat.INTERSTITIAL -> {
                adInterstitial?.logToShow(adPlacement)
            }

            AdFormat.REWARDED -> {
                adRewarded?.logToShow(adPlacement)
            }

            else -> {
                // ignore
            }
        }
    }

    override fun markNativeAdShown() {
        adNative?.markNativeAdShown()
    }

}
