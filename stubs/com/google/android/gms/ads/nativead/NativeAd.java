// Stand-in for Google Mobile Ads (AdMob) NativeAd: a plain text ad (headline, body, call to action;
// no icon, no media) built by the stand-in AdLoader. NativeAdView reports its impression and clicks.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final AdListener adListener;
    private final MediaContent mediaContent = new MediaContent() {
    };
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(String headline, String body, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** The stand-in's ads carry text only. */
    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /** The stand-in serves unpaid ads: no paid event is reported, so the listener is not kept. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void destroy() {
        destroyed = true;
    }

    /** One impression per ad, when a NativeAdView showing it is on screen. */
    void recordImpression() {
        if (destroyed || impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    void recordClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
        }
    }
}
