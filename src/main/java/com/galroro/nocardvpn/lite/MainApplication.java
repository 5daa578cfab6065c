package com.galroro.nocardvpn.lite;

import android.app.Application;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galroro.nocardvpn.lite.core.manager.FetchResponseManager;
import com.galroro.nocardvpn.lite.core.manager.ServerRegionManager;
import com.galroro.nocardvpn.lite.ui.notification.PersistentVpnNotificationService;
import com.sdk.ssmod.IIMSDKApplication;
import com.sdk.ssmod.IMSDK;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements IIMSDKApplication {

    /**
     * The ABIs the app ships its native library for.
     */
    private static final List<String> NATIVE_LIB_ABIS =
            Arrays.asList("arm64-v8a", "armeabi-v7a", "x86", "x86_64");

    /**
     * Set at the start of onCreate, before anything else of the app runs.
     */
    public static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The persistent notification and the SDK's foreground service post to this channel.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder("vpn-core-service", NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.notification_channel_vpn_core_service))
                        .setShowBadge(false)
                        .build());

        IMSDK.init(this);
        FetchResponseManager.INSTANCE.initNetworkObserver();
        // Loads the selected zone stored on an earlier run, and keeps the zone list observed so
        // every server list that arrives is stored encrypted for the next start.
        ServerRegionManager.INSTANCE.getServerZoneListAsLiveData().observeForever(zones -> { });
    }

    /**
     * The native library fits the device when the device supports at least one of the ABIs the
     * library is built for.
     */
    public boolean isNativeLibCompatible() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (NATIVE_LIB_ABIS.contains(abi)) {
                return true;
            }
        }
        return false;
    }

    public String getApplicationId() {
        return getPackageName();
    }

    /**
     * The SDK updates the persistent notification while that service is running; null otherwise.
     */
    @Override
    public IIMSDKApplication.CustomNotification getCustomNotification() {
        return PersistentVpnNotificationService.Companion.getWeakRef().get();
    }
}
