/*
 * Stands in for the VPN core SDK: a plain in-process tunnel (states, connected server, traffic
 * stats, the uptime limit) and the server list service (HTTP GET of the list from the URL in the
 * system property "imsdk.servers.url"; HTTP 451 is the geo-restricted answer).
 */
package com.sdk.ssmod;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sdk.ssmod.api.http.beans.FetchResponse;
import com.sdk.ssmod.beans.TrafficStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import jni.libimc.LibImc;

public class IMSDK {
    private static final String TAG = "IMSDK";

    public static final String SERVERS_URL_PROPERTY = "imsdk.servers.url";
    public static final int HTTP_GEO_RESTRICTED = 451;

    private static final long CONNECT_DELAY_MILLIS = 1000;
    private static final long STOP_DELAY_MILLIS = 300;
    private static final long TICK_MILLIS = 1000;
    private static final long INITIAL_UPTIME_MILLIS = TimeUnit.MINUTES.toMillis(30);
    private static final int HTTP_TIMEOUT_MILLIS = 10_000;

    private static final TrafficStats NO_TRAFFIC = new TrafficStats(0, 0, 0, 0);

    public enum VpnState { Idle, Connecting, Connected, Stopping, Stopped }

    public static final MutableLiveData<VpnState> vpnState = new MutableLiveData<>(VpnState.Idle);

    public static final UptimeLimit uptimeLimit = new UptimeLimit();

    private static final MutableLiveData<TrafficStats> trafficStats = new MutableLiveData<>(NO_TRAFFIC);
    private static final MutableLiveData<WithResponseBuilder.ConnectedTo> connectedServer = new MutableLiveData<>();
    private static final IServers servers = new HttpServers();

    private static Application application;
    private static Handler mainHandler;
    /** The connection being made or held; null when there is none. Touched on the main thread. */
    private static Session session;
    private static volatile FetchResponse lastServerList;
    private static volatile boolean geoRestricted;

    /**
     * Binds the SDK to the app. A new process has no tunnel, so everything starts idle.
     */
    public static void init(Application app) {
        application = app;
        session = null;
        lastServerList = null;
        geoRestricted = false;
        uptimeLimit.stop();
        update(trafficStats, NO_TRAFFIC);
        update(connectedServer, null);
        update(vpnState, VpnState.Idle);
    }

    public static LiveData<TrafficStats> getTrafficStats() {
        return trafficStats;
    }

    public static LiveData<WithResponseBuilder.ConnectedTo> getConnectedServer() {
        return connectedServer;
    }

    public static UptimeLimit getUptimeLimit() {
        return uptimeLimit;
    }

    public static IServers getServers() {
        return servers;
    }

    /**
     * Extends the running uptime limit; false when no limit runs (not connected).
     */
    public static boolean addUpTime(Duration duration) {
        return uptimeLimit.extend(duration.toMillis());
    }

    public static void disconnect() {
        runOnMain(IMSDK::stop);
    }

    /**
     * Asks the server list service whether this device may be served. Blocking: call it off the
     * main thread. Never throws; a restricted answer keeps the SDK from connecting.
     */
    public static void geoRestrictionCheck() {
        Application app = application;
        if (app == null) {
            Log.w(TAG, "geoRestrictionCheck before init");
            return;
        }
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            servers.refresh(deviceId);
        } catch (IServers.GeoRestrictedException e) {
            Log.i(TAG, "geo-restricted: " + e.getMessage());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "geo restriction check failed: " + e);
        }
    }

    /**
     * The app's notification went to the foreground: bring it up to date at once when connected.
     */
    public static void onForeground() {
        runOnMain(() -> {
            Session s = session;
            if (s != null && vpnState.getValue() == VpnState.Connected) {
                publishNotification(s, trafficStats.getValue());
            }
        });
    }

    private static void connect(WithResponseBuilder request) {
        runOnMain(() -> startConnect(request));
    }

    private static void startConnect(WithResponseBuilder request) {
        if (application == null) {
            throw new IllegalStateException("IMSDK.init was not called");
        }
        if (geoRestricted) {
            Log.i(TAG, "connect refused: geo-restricted");
            endWithoutConnection();
            return;
        }
        FetchResponse.ServerZone zone = request.zone != null ? request.zone : pickSmartZone(request.response);
        FetchResponse.Server server = zone == null ? null : firstServer(zone);
        if (server == null) {
            Log.w(TAG, "connect failed: no server in " + (zone == null ? "any list" : "zone " + zone.getId()));
            endWithoutConnection();
            return;
        }

        // A connect while connected is a reconnect: the running uptime limit carries on.
        Session s = new Session(zone, server, request.bypassPackages);
        session = s;
        trafficStats.setValue(NO_TRAFFIC);
        vpnState.setValue(VpnState.Connecting);
        // No tunnel is built in this stub: Connecting always turns into Connected after a fixed 1
        // s delay on the main looper, with no network involved, unlike a VPN core that would wait
        // for a real tunnel to come up.
        handler().postDelayed(() -> onConnected(s), CONNECT_DELAY_MILLIS);
    }

    private static void onConnected(Session s) {
        if (session != s) {
            return;
        }
        // The bypass packages are only counted in this log line; this stub routes no app's traffic
        // differently, because it has no tunnel to exclude them from.
        Log.i(TAG, "connected to " + s.zone.getId() + " (" + s.server.getHost() + "), "
                + s.bypassPackages.size() + " apps bypass the tunnel");
        connectedServer.setValue(new WithResponseBuilder.ConnectedTo(s.zone.getId(), s.server));
        if (!uptimeLimit.getOngoing().isRunning()) {
            uptimeLimit.start(INITIAL_UPTIME_MILLIS);
        }
        vpnState.setValue(VpnState.Connected);
        s.lastTickAt = SystemClock.elapsedRealtime();
        handler().postDelayed(() -> tick(s), TICK_MILLIS);
    }

    private static void tick(Session s) {
        if (session != s || vpnState.getValue() != VpnState.Connected) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - s.lastTickAt;
        s.lastTickAt = now;
        if (uptimeLimit.elapse(elapsed) <= 0) {
            Log.i(TAG, "uptime limit reached");
            stop();
            return;
        }
        TrafficStats stats = s.nextSecond();
        trafficStats.setValue(stats);
        publishNotification(s, stats);
        handler().postDelayed(() -> tick(s), TICK_MILLIS);
    }

    private static void stop() {
        VpnState state = vpnState.getValue();
        if (state != VpnState.Connecting && state != VpnState.Connected) {
            return;
        }
        session = null;
        uptimeLimit.stop();
        trafficStats.setValue(NO_TRAFFIC);
        vpnState.setValue(VpnState.Stopping);
        handler().postDelayed(() -> {
            if (session == null && vpnState.getValue() == VpnState.Stopping) {
                connectedServer.setValue(null);
                vpnState.setValue(VpnState.Stopped);
                dismissNotificationIfAsked();
            }
        }, STOP_DELAY_MILLIS);
    }

    private static void endWithoutConnection() {
        session = null;
        uptimeLimit.stop();
        trafficStats.setValue(NO_TRAFFIC);
        connectedServer.setValue(null);
        vpnState.setValue(VpnState.Stopped);
    }

    @Nullable
    private static FetchResponse.ServerZone pickSmartZone(@Nullable FetchResponse given) {
        FetchResponse[] candidates = {given, lastServerList, bootstrapServerList()};
        for (FetchResponse candidate : candidates) {
            if (candidate == null || candidate.getServerZones() == null) {
                continue;
            }
            for (FetchResponse.ServerZone zone : candidate.getServerZones()) {
                if (firstServer(zone) != null) {
                    return zone;
                }
            }
        }
        return null;
    }

    @Nullable
    private static FetchResponse.Server firstServer(FetchResponse.ServerZone zone) {
        List<FetchResponse.Server> list = zone.getServers();
        if (list == null) {
            return null;
        }
        for (FetchResponse.Server server : list) {
            if (server != null && server.getHost() != null && !server.getHost().isEmpty()) {
                return server;
            }
        }
        return null;
    }

    @Nullable
    private static FetchResponse bootstrapServerList() {
        try {
            byte[] gzipped = new LibImc(application).getBootstrapServers();
            if (gzipped == null) {
                return null;
            }
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
                return new Gson().fromJson(readUtf8(in), FetchResponse.class);
            }
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, "bootstrap server list unreadable: " + e);
            return null;
        }
    }

    private static void publishNotification(Session s, @Nullable TrafficStats stats) {
        IIMSDKApplication.CustomNotification notification = customNotification();
        if (notification == null || !notification.isLiveSpeedEnabled()) {
            return;
        }
        TrafficStats current = stats == null ? NO_TRAFFIC : stats;
        notification.onProfileChange(profileName(s.zone));
        notification.onTrafficStatsUpdate(
                current.getRxRate() + current.getTxRate(),
                formatBytes(current.getTxRate()) + "/s ↑ " + formatBytes(current.getRxRate()) + "/s ↓",
                formatBytes(current.getTxTotal()) + " ↑ " + formatBytes(current.getRxTotal()) + " ↓");
        try {
            NotificationManagerCompat.from(application).notify(notification.getNotificationId(), notification.getBuilder().build());
        } catch (SecurityException e) {
            Log.w(TAG, "notification not allowed: " + e.getMessage());
        }
    }

    private static void dismissNotificationIfAsked() {
        IIMSDKApplication.CustomNotification notification = customNotification();
        if (notification != null && notification.getHasToDismissAfterDisconnection()) {
            NotificationManagerCompat.from(application).cancel(notification.getNotificationId());
        }
    }

    @Nullable
    private static IIMSDKApplication.CustomNotification customNotification() {
        if (application instanceof IIMSDKApplication) {
            return ((IIMSDKApplication) application).getCustomNotification();
        }
        return null;
    }

    /**
     * City and country, e.g. "Tokyo JP" for city code "JP_TOKYO" and country "JP".
     */
    private static String profileName(FetchResponse.ServerZone zone) {
        String country = zone.getCountry() == null ? "" : zone.getCountry();
        String city = zone.getCity();
        if (city == null || city.isEmpty()) {
            city = zone.getId() == null ? "" : zone.getId();
        } else if (!country.isEmpty() && city.startsWith(country + "_")) {
            city = city.substring(country.length() + 1);
        }
        StringBuilder name = new StringBuilder();
        for (String word : city.split("[_\\s]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word.substring(0, 1).toUpperCase(Locale.US)).append(word.substring(1).toLowerCase(Locale.US));
        }
        return country.isEmpty() ? name.toString() : name + " " + country;
    }

    private static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }

    private static String readUtf8(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Handler handler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void runOnMain(Runnable action) {
        if (isMainThread()) {
            action.run();
        } else {
            handler().post(action);
        }
    }

    private static <T> void update(MutableLiveData<T> liveData, T value) {
        if (isMainThread()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    /**
     * One connection: where it goes, which apps bypass it, and its traffic so far.
     */
    private static final class Session {
        final FetchResponse.ServerZone zone;
        final FetchResponse.Server server;
        final Set<String> bypassPackages;
        /** When the uptime limit was last run down. */
        long lastTickAt;
        private long seconds;
        private long rxTotal;
        private long txTotal;

        Session(FetchResponse.ServerZone zone, FetchResponse.Server server, Set<String> bypassPackages) {
            this.zone = zone;
            this.server = server;
            this.bypassPackages = bypassPackages;
        }

        /**
         * Traffic of the next second: rates follow a fixed cycle, totals add up.
         */
        TrafficStats nextSecond() {
            // These traffic figures are made up by this stub rather than measured on a tunnel. For
            // example, at second 3 rx is 32 + 3·24 = 104 KiB/s and tx is 6 + 3·3 = 15 KiB/s. The
            // rx rate repeats every 10 s, the tx rate every 5 s, and each total grows by that
            // second's rate.
            seconds++;
            long rxRate = 32 * 1024 + (seconds % 10) * 24 * 1024;
            long txRate = 6 * 1024 + (seconds % 5) * 3 * 1024;
            rxTotal += rxRate;
            txTotal += txRate;
            return new TrafficStats(rxRate, txRate, rxTotal, txTotal);
        }
    }

    /**
     * A connect request: the server list the app holds (for smart connection), the zone the user
     * chose (null or an id-less zone: smart connection), and the apps that bypass the tunnel.
     */
    public static final class WithResponseBuilder {
        private final FetchResponse response;
        private FetchResponse.ServerZone zone;
        private Set<String> bypassPackages = Collections.emptySet();

        public WithResponseBuilder(@Nullable FetchResponse response) {
            this.response = response;
        }

        public WithResponseBuilder zone(@Nullable FetchResponse.ServerZone zone) {
            this.zone = zone == null || zone.getId() == null || zone.getId().isEmpty() ? null : zone;
            return this;
        }

        public WithResponseBuilder bypassPackages(Set<String> packageNames) {
            this.bypassPackages = Collections.unmodifiableSet(new HashSet<>(packageNames));
            return this;
        }

        public void connect() {
            IMSDK.connect(this);
        }

        public static final class ConnectedTo {
            private final String zoneId;
            private final FetchResponse.Server host;

            ConnectedTo(String zoneId, FetchResponse.Server host) {
                this.zoneId = zoneId;
                this.host = host;
            }

            public String getZoneId() {
                return zoneId;
            }

            /** The server the tunnel goes to; its getHost() is the IP address. */
            public FetchResponse.Server getHost() {
                return host;
            }
        }
    }

    /**
     * The connection time limit. Each new connection gets the initial allowance; it runs down in
     * 1 s ticks while connected, the app's add-time extends it, and at zero the VPN stops.
     */
    public static final class UptimeLimit {
        private final Ongoing ongoing = new Ongoing();
        private final MutableLiveData<Long> remainingAsLiveData = new MutableLiveData<>(0L);

        public Ongoing getOngoing() {
            return ongoing;
        }

        /** Remaining milliseconds; 0 when no limit runs. */
        public LiveData<Long> getRemainingAsLiveData() {
            return remainingAsLiveData;
        }

        synchronized void start(long millis) {
            ongoing.running = true;
            ongoing.remaining = millis;
            update(remainingAsLiveData, millis);
        }

        synchronized boolean extend(long millis) {
            if (!ongoing.running || millis <= 0) {
                return false;
            }
            ongoing.remaining += millis;
            update(remainingAsLiveData, ongoing.remaining);
            return true;
        }

        /** Runs the limit down; returns what remains. */
        synchronized long elapse(long millis) {
            ongoing.remaining = Math.max(0, ongoing.remaining - millis);
            update(remainingAsLiveData, ongoing.remaining);
            return ongoing.remaining;
        }

        synchronized void stop() {
            ongoing.running = false;
            ongoing.remaining = 0;
            update(remainingAsLiveData, 0L);
        }
    }

    public static final class Ongoing {
        private volatile boolean running;
        private volatile long remaining;

        public boolean isRunning() {
            return running;
        }

        /** Remaining milliseconds. */
        public long getRemaining() {
            return remaining;
        }
    }

    private static final class HttpServers implements IServers {
        @Override
        public FetchResponse refresh(String deviceId) throws IOException, GeoRestrictedException {
            String base = System.getProperty(SERVERS_URL_PROPERTY);
            if (base == null || base.trim().isEmpty()) {
                throw new IOException("no server list URL configured");
            }
            String url = base.trim() + (base.contains("?") ? "&" : "?") + "device_id="
                    + URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
            connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            try {
                int code = connection.getResponseCode();
                if (code == HTTP_GEO_RESTRICTED) {
                    geoRestricted = true;
                    throw new GeoRestrictedException("server list refused for this region (HTTP " + code + ")");
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("server list answered HTTP " + code);
                }
                FetchResponse response;
                try (InputStream in = connection.getInputStream()) {
                    response = new Gson().fromJson(readUtf8(in), FetchResponse.class);
                } catch (JsonParseException e) {
                    throw new IOException("server list unreadable", e);
                }
                if (response == null || response.getServerZones() == null) {
                    throw new IOException("server list without zones");
                }
                geoRestricted = false;
                lastServerList = response;
                return response;
            } finally {
                connection.disconnect();
            }
        }
    }
}
