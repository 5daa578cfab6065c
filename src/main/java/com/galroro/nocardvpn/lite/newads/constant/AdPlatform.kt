package com.galroro.nocardvpn.lite.newads.constant

/**
 * Ad networks an ad unit can belong to; the ad config names one by its [id] as a string.
 */
enum class AdPlatform(val id: Int) {
    ADMOB(0)
}
