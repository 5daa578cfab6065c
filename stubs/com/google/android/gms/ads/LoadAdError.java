// Stand-in for Google Mobile Ads (AdMob) LoadAdError: the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * The stand-in's one load failure, shared by every format: a request without an ad unit id.
     * Null when the id is usable.
     */
    public static LoadAdError forAdUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id", MobileAds.ERROR_DOMAIN);
        }
        return null;
    }
}
