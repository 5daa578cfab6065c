/*
 * Callback for the outcome of an ad load: success, or failure with a code and message.
 */
package com.galroro.nocardvpn.lite.newads.proxy

interface AdLoadListener {

    fun onAdLoaded()

    fun onFailure(errorCode: Int, errorMessage: String)
}
