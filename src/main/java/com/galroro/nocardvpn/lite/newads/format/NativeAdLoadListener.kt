/*
 * Callbacks telling a caller whether a native ad load succeeded or failed, with a code and
 * message.
 */
package com.galroro.nocardvpn.lite.newads.format

interface NativeAdLoadListener {
    fun onAdLoaded()
    fun onAdLoadFail(code: Int, message: String)
}
