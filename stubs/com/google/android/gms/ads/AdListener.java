// Stand-in for Google Mobile Ads (AdMob) AdListener: ad events of a native ad (AdLoader); overriding
// only the events one needs is the SDK's design, hence the default no-op methods.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
