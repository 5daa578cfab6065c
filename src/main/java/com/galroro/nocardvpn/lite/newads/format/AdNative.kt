/*
 * Loads one native ad at a time through a single prebuilt AdLoader and holds it until a caller
 * inflates it into a medium or small layout. loadAd records the load listener, then either reuses
 * the held ad or starts a request under a fresh seq. The loader's callbacks send load results to
 * the load listener, and clicks and impressions to the show listener that the latest view getter
 * set. After display, markNativeAdShown parks the ad so the next loadAd fetches a new one, and
 * destroyShownAds later releases every parked ad.
 */
package com.galroro.nocardvpn.lite.newads.format

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.galroro.nocardvpn.lite.constant.ReportConstants
import com.galroro.nocardvpn.lite.databinding.UnifiedNativeAdMediumWhiteBinding
import com.galroro.nocardvpn.lite.databinding.UnifiedNativeAdSmallWhiteBinding
import com.roiquery.ad.AdPlatform
import com.roiquery.ad.AdType
import com.roiquery.ad.DTAdReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdNative(val context: Context, adId: String) {

    private var placementId: String? = null
    /**
     * Read when a paid event fires rather than captured at load time, so the report carries
     * whatever seq the latest request set.
     */
    var seq: String? = null
        private set
    var adId: String = adId
        private set
    private var mNativeAd: NativeAd? = null

    private var mNativeAdLoadListener: NativeAdLoadListener? = null
    private var mNativeAdShowListener: NativeAdShowListener? = null
    /**
     * Ads moved here by markNativeAdShown stay alive until destroyShownAds destroys them in one
     * pass.
     */
    private val mGarbageList = ArrayList<NativeAd>()

    /**
     * Built once per instance, so every loadAd reuses this loader and its callbacks always write
     * into this instance's fields.
     */
    private val adLoader: AdLoader = AdLoader.Builder(context, adId)
        .forNativeAd { nativeAd: NativeAd ->
            mNativeAd = nativeAd
            mNativeAdLoadListener?.onAdLoaded()
            nativeAd.setOnPaidEventListener { adValue: AdValue ->
                GlobalScope.launch(Dispatchers.Main) {
                    DTAdReport.reportPaid(
                        this@AdNative.adId, AdType.NATIVE,
                        AdPlatform.ADMOB, placementId ?: "", seq ?: "",
                        adValue.valueMicros.toString(), adValue.currencyCode,
                        adValue.precisionType.toString(), mutableMapOf("ip_address" to (ReportConstants.connectedIp ?: ""))
                    )
                }
            }
        }
        .withAdListener(object : AdListener() {
            // The failure goes to whichever listener the most recent loadAd call set.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mNativeAdLoadListener?.onAdLoadFail(loadAdError.code, loadAdError.message)
            }

            // Clicks and impressions go to the show listener from the most recent view getter
            // call.
            override fun onAdClicked() {
                mNativeAdShowListener?.onAdClicked()
            }

            override fun onAdImpression() {
                mNativeAdShowListener?.onAdImpression()
            }
        }).withNativeAdOptions(
            NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .build()
        ).build()

    /**
     * The listener is replaced before the early returns, so during a load only the newest caller
     * hears the result.
     */
    fun loadAd(mNativeAdLoadListener: NativeAdLoadListener?) {
        this.mNativeAdLoadListener = mNativeAdLoadListener
        if (adLoader.isLoading) {
            return
        }
        // A held, not yet shown ad is handed back at once without a new request.
        if (mNativeAd != null) {
            mNativeAdLoadListener?.onAdLoaded()
            return
        }
        // Each real request gets a new seq.
        seq = DTAdReport.generateUUID()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Returns null when no ad is held; otherwise it inflates the medium layout without attaching
     * it, so the caller adds the view to parent.
     */
    fun getNativeAdMediumView(parent: ViewGroup,mNativeAdShowListener: NativeAdShowListener?): View? {
        this.mNativeAdShowListener = mNativeAdShowListener
        // The show listener has already been replaced even when null is returned here.
        mNativeAd?: kotlin.run {
            return null
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adViewBinding = UnifiedNativeAdMediumWhiteBinding.inflate(inflater, parent, false)
        val adView = adViewBinding.root

        adView.headlineView = adViewBinding.title
        adViewBinding.title.text = mNativeAd!!.headline

        adView.bodyView = adViewBinding.content
        adViewBinding.content.text = mNativeAd!!.body

        // The icon is optional and only attached when it has a drawable.
        mNativeAd?.icon?.let {
            val iconDrawable = it.drawable
            iconDrawable?.let {
                adView.iconView = adViewBinding.icon
                adViewBinding.icon.setImageDrawable(it)
            }
        }
        adView.callToActionView = adViewBinding.button
        adViewBinding.button.text = mNativeAd!!.callToAction

        // Only the medium layout registers a media view.
        adView.mediaView = adViewBinding.media
        adView.mediaView.mediaContent = mNativeAd!!.mediaContent

        // Called after the asset views are assigned so the ad binds to them.
        adView.setNativeAd(mNativeAd)
        return adViewBinding.root
    }

    /**
     * Same flow as the medium view, but the small layout has no media view.
     */
    fun getNativeAdSmallView(parent: ViewGroup,mNativeAdShowListener: NativeAdShowListener?): View? {
        this.mNativeAdShowListener = mNativeAdShowListener

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mNativeAd?: kotlin.run {
            return null
        }
        val adViewBinding = UnifiedNativeAdSmallWhiteBinding.inflate(inflater, parent, false)
        val adView = adViewBinding.root
        adView.headlineView = adViewBinding.title
        adViewBinding.title.text = mNativeAd!!.headline

        adView.bodyView = adViewBinding.content
        adViewBinding.content.text = mNativeAd!!.body

        // The icon is optional and only attached when it has a drawable.
        mNativeAd?.icon?.let {
            val iconDrawable = it.drawable
            iconDrawable?.let {
                adView.iconView = adViewBinding.icon
                adViewBinding.icon.setImageDrawable(it)
            }
        }
        adView.callToActionView = adViewBinding.button
        adViewBinding.button.text = mNativeAd!!.callToAction


        adView.setNativeAd(mNativeAd)
        return adViewBinding.root
    }

    /**
     * Afterwards the list is empty, so a second call destroys nothing.
     */
    fun destroyShownAds() {
        for (nativeAd in mGarbageList) {
            nativeAd.destroy()
        }
        mGarbageList.clear()
    }

    /**
     * Until this is called, loadAd keeps returning the same ad; afterwards isLoaded is false and
     * the next loadAd issues a request.
     */
    fun markNativeAdShown() {
        mNativeAd?.let {
            mGarbageList.add(it)
        }
        mNativeAd = null
    }

    fun isLoaded(): Boolean {
        return mNativeAd != null
    }
}
