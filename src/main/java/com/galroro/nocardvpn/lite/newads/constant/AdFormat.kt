package com.galroro.nocardvpn.lite.newads.constant

/**
 * Ad formats of the ad unit sets. Native ads have their own calls; the others go through the
 * ExceptNative calls of the presenters.
 */
enum class AdFormat {
    INTERSTITIAL,
    REWARDED,
    NATIVE
}
