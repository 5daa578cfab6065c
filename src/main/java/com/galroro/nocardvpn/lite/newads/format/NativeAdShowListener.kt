/*
 * Callbacks fired when a shown native ad records an impression or a click.
 */
package com.galroro.nocardvpn.lite.newads.format

interface NativeAdShowListener {
    fun onAdImpression()
    fun onAdClicked()
}
