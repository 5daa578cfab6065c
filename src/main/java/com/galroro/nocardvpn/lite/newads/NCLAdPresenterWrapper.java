package com.galroro.nocardvpn.lite.newads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.galroro.nocardvpn.lite.MainApplication;
import com.galroro.nocardvpn.lite.NCLInitCallback;
import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager;
import com.galroro.nocardvpn.lite.newads.bean.UserAdConfig;
import com.galroro.nocardvpn.lite.newads.constant.AdFormat;
import com.galroro.nocardvpn.lite.newads.presenter.NCLAdPresenter;
import com.galroro.nocardvpn.lite.newads.proxy.AdLoadListener;
import com.galroro.nocardvpn.lite.newads.proxy.AdShowListener;
import com.galroro.nocardvpn.lite.util.LogUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The screens' one way to ads. init reads the ad config that ships with the app and builds one
 * presenter for the unit set before connection and one for after; every call goes to the one that
 * fits the current core service state. Until init has built them, loads do nothing and checks
 * answer false. Call from the main thread.
 */
public class NCLAdPresenterWrapper {
    private static final String TAG = "NCLAdPresenterWrapper";
    private static final String AD_CONFIG_ASSET = "ad_config.json";

    public static NCLAdPresenterWrapper instance = new NCLAdPresenterWrapper();

    public static NCLAdPresenterWrapper getInstance() {
        return instance;
    }

    private final MutableLiveData<UserAdConfig> adConfigLoadLiveData = new MutableLiveData<>();
    /** True when a native ad load succeeds, false when it fails. */
    private final MutableLiveData<Boolean> nativeAdLoadLiveData = new MutableLiveData<>();
    /** Set true when a screen that posts the back event is left; MainActivity answers it. */
    private final MutableLiveData<Boolean> backToHomeLiveData = new MutableLiveData<>();

    private NCLAdPresenter presenterBeforeConnect;
    private NCLAdPresenter presenterAfterConnect;

    public MutableLiveData<UserAdConfig> getAdConfigLoadLiveData() {
        return adConfigLoadLiveData;
    }

    public MutableLiveData<Boolean> getNativeAdLoadLiveData() {
        return nativeAdLoadLiveData;
    }

    public MutableLiveData<Boolean> getBackToHomeLiveData() {
        return backToHomeLiveData;
    }

    /**
     * The presenters are built on the first successful call only; later calls report again.
     */
    public void init(NCLInitCallback callback) {
        Context context = MainApplication.getInstance();
        UserAdConfig config = adConfigLoadLiveData.getValue();
        if (config == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(AD_CONFIG_ASSET), StandardCharsets.UTF_8)) {
                config = new Gson().fromJson(reader, UserAdConfig.class);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            if (config == null) {
                callback.onInitFail("ad config unreadable: " + AD_CONFIG_ASSET);
                return;
            }
            UserAdConfig.AdConfig adConfig = config.getAdConfig();
            presenterBeforeConnect = new NCLAdPresenter(unitSetOrEmpty(adConfig == null ? null : adConfig.getAdUnitSetBeforeConnect()), context);
            presenterAfterConnect = new NCLAdPresenter(unitSetOrEmpty(adConfig == null ? null : adConfig.getAdUnitSetAfterConnect()), context);
            adConfigLoadLiveData.setValue(config);
        }
        UserAdConfig loaded = config;
        MobileAds.initialize(context, status -> callback.onInitSuccess(loaded));
    }

    private static UserAdConfig.AdUnitSet unitSetOrEmpty(UserAdConfig.AdUnitSet set) {
        return set != null ? set : new UserAdConfig.AdUnitSet();
    }

    private NCLAdPresenter current() {
        return CoreServiceManager.isCoreServiceConnected() ? presenterAfterConnect : presenterBeforeConnect;
    }

    public boolean isLoadedExceptNative(AdFormat format, String placement) {
        NCLAdPresenter presenter = current();
        return presenter != null && presenter.isLoadedExceptNative(format, placement);
    }

    public void loadAdExceptNative(AdFormat format, String placement, AdLoadListener listener, String from) {
        NCLAdPresenter presenter = current();
        if (presenter != null) {
            presenter.loadAdExceptNative(format, placement, listener, from);
        }
    }

    public void showAdExceptNative(AdFormat format, String placement, Activity activity, AdShowListener listener) {
        NCLAdPresenter presenter = current();
        if (presenter == null || activity == null) {
            if (listener != null) {
                listener.onAdFailToShow(-1, presenter == null ? "ads not initialised" : "no activity");
            }
            return;
        }
        presenter.showAdExceptNative(format, placement, activity, listener);
    }

    public void logToShow(AdFormat format, String placement) {
        NCLAdPresenter presenter = current();
        if (presenter != null) {
            presenter.logToShow(format, placement);
        }
    }

    public boolean isNativeAdLoaded() {
        NCLAdPresenter presenter = current();
        return presenter != null && presenter.isNativeAdLoaded();
    }

    /**
     * The result goes to the listener and to nativeAdLoadLiveData.
     */
    public void loadNativeAd(AdLoadListener listener, String from) {
        NCLAdPresenter presenter = current();
        if (presenter == null) {
            return;
        }
        presenter.loadNativeAd(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                nativeAdLoadLiveData.setValue(true);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtils.i(TAG, "native ad load failed (" + from + "): " + errorCode + " " + errorMessage);
                nativeAdLoadLiveData.setValue(false);
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        }, from);
    }

    public View getNativeAdSmallView(String placement, ViewGroup parent, AdShowListener listener) {
        NCLAdPresenter presenter = current();
        return presenter == null ? null : shown(presenter, presenter.getNativeAdSmallView(placement, parent, listener));
    }

    public View getNativeAdMediumView(String placement, ViewGroup parent, AdShowListener listener) {
        NCLAdPresenter presenter = current();
        return presenter == null ? null : shown(presenter, presenter.getNativeAdMediumView(placement, parent, listener));
    }

    /**
     * A native ad handed out in a view is marked shown, so the next loadNativeAd fetches a fresh
     * one and destroyShownNativeAd can release it.
     */
    private static View shown(NCLAdPresenter presenter, View adView) {
        if (adView != null) {
            presenter.markNativeAdShown();
        }
        return adView;
    }

    /** Releases the shown native ads of both presenters. */
    public void destroyShownNativeAd() {
        if (presenterBeforeConnect != null) {
            presenterBeforeConnect.destroyShownNativeAd();
        }
        if (presenterAfterConnect != null) {
            presenterAfterConnect.destroyShownNativeAd();
        }
    }
}
