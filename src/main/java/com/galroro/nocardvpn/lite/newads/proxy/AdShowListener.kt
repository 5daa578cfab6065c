/*
 * Callbacks for each stage of showing an ad: shown, clicked, failed to show, and closed.
 */
package com.galroro.nocardvpn.lite.newads.proxy

interface AdShowListener {

    fun onAdShown()

    fun onAdClicked()

    fun onAdFailToShow(errorCode: Int, errorMessage: String)

    fun onAdClosed()
}
