package com.galroro.nocardvpn.lite.constant;

import android.os.Handler;
import android.os.Looper;

import com.galroro.nocardvpn.lite.core.manager.CoreServiceManager;
import com.galroro.nocardvpn.lite.newads.constant.AdFormat;
import com.galroro.nocardvpn.lite.newads.network.IpUtil;
import com.galroro.nocardvpn.lite.report.AppReport;
import com.galroro.nocardvpn.lite.util.LogUtils;
import com.roiquery.analytics.ROIQueryAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's report calls. Connection and server list events go on to AppReport; ad load results
 * are tracked here.
 */
public class ReportConstants {
    private static final String TAG = "ReportConstants";

    /**
     * IP of the connected server, empty when none; null until first known. Follows the connected
     * server (observed on the main thread) and is refreshed by getConnectedIp().
     */
    public static volatile String connectedIp;

    static {
        new Handler(Looper.getMainLooper()).post(() -> CoreServiceManager.getConnectedServerAsLiveData()
                .observeForever(server -> connectedIp = IpUtil.INSTANCE.getConnectedIpAddress()));
    }

    public static String getConnectedIp() {
        connectedIp = IpUtil.INSTANCE.getConnectedIpAddress();
        return connectedIp;
    }

    /** A connect request from a button or list, before the VPN permission is asked. */
    public static void reportToStartConnect(String from) {
        AppReport.INSTANCE.reportClickConnect(from);
    }

    /** The connection really starts (permission granted). */
    public static void reportStartConnect(String from) {
        AppReport.INSTANCE.reportConnectionStart(from);
    }

    public static void reportServerRequestStart(String reason) {
        AppReport.INSTANCE.reportServerRefreshStart(reason);
    }

    public static void reportServersRefreshFinish(String reason, boolean success, int errorCode, String errorMessage,
                                                  long durationMillis, int serverCount) {
        LogUtils.i(TAG, "servers refresh " + reason + " took " + durationMillis + " ms, " + serverCount + " zones");
        AppReport.INSTANCE.reportServerRefreshFinish(reason, success ? "1" : "0",
                success ? null : String.valueOf(errorCode), success ? null : errorMessage);
    }

    public static void reportAdLoadEnd(AdFormat adFormat, int errorCode, String errorMessage, boolean success,
                                       String from, long durationMillis) {
        Map<String, Object> trackMap = new HashMap<>();
        trackMap.put("ad_format", adFormat.name());
        trackMap.put("result", success ? "1" : "0");
        trackMap.put("error_code", errorCode);
        trackMap.put("error_msg", errorMessage == null ? "" : errorMessage);
        trackMap.put("from", from == null ? "" : from);
        trackMap.put("duration", durationMillis);
        ROIQueryAnalytics.track("ad_load_end", trackMap);
    }
}
