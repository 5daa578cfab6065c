package com.galroro.nocardvpn.lite.core.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.sdk.ssmod.IMSDK;
import com.sdk.ssmod.api.http.beans.FetchResponse;

/**
 * The app's way to the VPN core: connect and disconnect through the SDK, and the connection state
 * the screens read. isConnecting and isCoreServiceConnected follow IMSDK.vpnState.
 */
public class CoreServiceManager {

    public static volatile boolean isConnecting;

    public static volatile boolean isCoreServiceConnected;

    public static final LiveData<IMSDK.WithResponseBuilder.ConnectedTo> connectedServerAsLiveData =
            IMSDK.getConnectedServer();

    static {
        onVpnStateChanged(IMSDK.vpnState.getValue());
        // observeForever must be called on the main thread.
        Runnable observe = () -> IMSDK.vpnState.observeForever(CoreServiceManager::onVpnStateChanged);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observe.run();
        } else {
            new Handler(Looper.getMainLooper()).post(observe);
        }
    }

    private static void onVpnStateChanged(@Nullable IMSDK.VpnState state) {
        isConnecting = state == IMSDK.VpnState.Connecting;
        isCoreServiceConnected = state == IMSDK.VpnState.Connected;
    }

    public static boolean isCoreServiceConnected() {
        return isCoreServiceConnected;
    }

    public static LiveData<IMSDK.WithResponseBuilder.ConnectedTo> getConnectedServerAsLiveData() {
        return connectedServerAsLiveData;
    }

    /**
     * Connects to the zone, or with smart connection when the zone is null (or the id-less auto
     * entry). The apps chosen in the bypass settings go around the tunnel.
     */
    public static void connect(@Nullable FetchResponse.ServerZone serverZone) {
        new IMSDK.WithResponseBuilder(FetchResponseManager.INSTANCE.getFetchResponseAsLiveData().getValue())
                .zone(serverZone)
                .bypassPackages(AppBypassSettingsManager.INSTANCE.obtainAppBypassPackageNameSetFromLocal())
                .connect();
    }

    public static void disconnect() {
        IMSDK.disconnect();
    }
}
