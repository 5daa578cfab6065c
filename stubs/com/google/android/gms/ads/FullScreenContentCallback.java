// Stand-in for Google Mobile Ads (AdMob) FullScreenContentCallback: show events of a full-screen ad;
// overriding only the events one needs is the SDK's design, hence the default no-op methods.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
