// Part of the Google Mobile Ads (AdMob) stand-in (no such class in the SDK): what the stand-in's
// full-screen formats share. No network: a load answers on the main thread; show reports shown (and,
// for a rewarded ad, the reward), then closed on the next main-loop turn. An ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /** Answers the load on the main thread: the new ad, or the unit id error. */
    protected static <T extends FullScreenAd> void answerLoad(String adUnitId, AdLoadCallback<T> callback, T ad) {
        MAIN.post(() -> {
            LoadAdError error = LoadAdError.forAdUnitId(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /** The stand-in serves unpaid ads: no paid event is reported, so the listener is not kept. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /** onShown runs between the shown and the closed report (the reward of a rewarded ad). */
    protected void showFullScreen(Activity activity, Runnable onShown) {
        MAIN.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown || activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0,
                            shown ? "The ad has already been shown." : "The activity is gone.", MobileAds.ERROR_DOMAIN));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onShown != null) {
                onShown.run();
            }
            MAIN.post(() -> {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
