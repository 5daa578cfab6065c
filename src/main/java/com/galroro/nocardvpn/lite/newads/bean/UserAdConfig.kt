package com.galroro.nocardvpn.lite.newads.bean

/**
 * Ad config as it ships with the app (assets/ad_config.json, read with Gson). Every field may be
 * missing from the JSON, hence the nullable defaults.
 */
class UserAdConfig {
    var adConfig: AdConfig? = null

    /**
     * One unit set is used before the VPN connects and one after.
     */
    class AdConfig {
        var adUnitSetBeforeConnect: AdUnitSet? = null
        var adUnitSetAfterConnect: AdUnitSet? = null
    }

    /**
     * Only an explicit true [switch] turns the set's ads on. Each list names the units of one
     * format; the presenter uses the first.
     */
    class AdUnitSet {
        var switch: Boolean? = null
        var interstitial: List<AdUnit>? = null
        var rewarded: List<AdUnit>? = null
        var native: List<AdUnit>? = null
    }

    /**
     * [adPlatform] is an AdPlatform id as a string, e.g. "0" for AdMob.
     */
    class AdUnit {
        var id: String = ""
        var adPlatform: String = ""
    }
}
