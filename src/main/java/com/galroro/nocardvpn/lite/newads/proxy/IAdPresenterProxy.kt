package com.galroro.nocardvpn.lite.newads.proxy

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.galroro.nocardvpn.lite.newads.constant.AdFormat

/**
 * Native ads have their own load, view and show calls; every other format goes through the
 * ExceptNative methods with a format and placement.
 */
interface IAdPresenterProxy {
    fun isLoadedExceptNative(adFormat: AdFormat, adPlacement: String): Boolean
    fun loadAdExceptNative(
        adFormat: AdFormat,
        adPlacement: String,
        listener: AdLoadListener?,
        from: String
    )
    fun showAdExceptNative(
        adFormat: AdFormat,
        adPlacement: String,
        activity: Activity,
        listener: AdShowListener?
    )
    fun isNativeAdLoaded(): Boolean
    fun loadNativeAd(listener: AdLoadListener?, from: String)
    fun getNativeAdSmallView(
        placementId: String,
        parent: ViewGroup,
        listener: AdShowListener?
    ) :View?

    fun getNativeAdMediumView(
        placementId: String,
        parent: ViewGroup,
        listener: AdShowListener?
    ) :View?

    fun markNativeAdShown()
    fun destroyShownNativeAd()
    fun logToShow(type: AdFormat, adPlacement: String)
}
