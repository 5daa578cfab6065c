package com.galroro.nocardvpn.lite.newads.proxy

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.galroro.nocardvpn.lite.newads.constant.AdFormat

/**
 * Native ads have their own load, view and show calls; every other format goes through the
 * ExceptNative methods with a format and ad unit id.
 */
interface IAdPresenterProxy {
    fun isLoadedExceptNative(format: AdFormat, adUnitId: String): Boolean
    fun loadAdExceptNative(
        format: AdFormat,
        adUnitId: String,
        listener: AdLoadListener?,
        placement: String
    )
    fun showAdExceptNative(
        format: AdFormat,
        adUnitId: String,
        activity: Activity,
        listener: AdShowListener?
    )
    fun isNativeAdLoaded(): Boolean
    fun loadNativeAd(listener: AdLoadListener?, adUnitId: String)
    fun getNativeAdSmallView(
        adUnitId: String,
        container: ViewGroup,
        listener: AdShowListener?
    ) :View?

    fun getNativeAdMediumView(
        adUnitId: String,
        container: ViewGroup,
        listener: AdShowListener?
    ) :View?

    fun markNativeAdShown()
    fun destroyShownNativeAd()
    fun logToShow(format: AdFormat, placement: String)
}
