// Stand-in for the ROIQuery (DataTower) SDK's DTAdReport: each ad report becomes one logged event of
// ROIQueryAnalytics (nothing is sent) carrying the ad unit, type, platform, placement and seq.
package com.roiquery.ad;

import com.roiquery.analytics.ROIQueryAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DTAdReport {
    private DTAdReport() {
    }

    /** A new id for one load or display, tying its reports together. */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static void reportToShow(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_to_show", id, type, platform, location, seq, null);
    }

    public static void reportShow(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_show", id, type, platform, location, seq, null);
    }

    public static void reportClick(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_click", id, type, platform, location, seq, null);
    }

    public static void reportClose(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_close", id, type, platform, location, seq, null);
    }

    public static void reportRewarded(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_rewarded", id, type, platform, location, seq, null);
    }

    public static void reportConversionByRewarded(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_conversion_rewarded", id, type, platform, location, seq, null);
    }

    public static void reportConversionByClick(String id, AdType type, AdPlatform platform, String location, String seq) {
        report("ad_conversion_click", id, type, platform, location, seq, null);
    }

    public static void reportPaid(String id, AdType type, AdPlatform platform, String location, String seq,
                                  String value, String currency, String precision, Map<String, ?> properties) {
        Map<String, Object> paid = new HashMap<>();
        if (properties != null) {
            paid.putAll(properties);
        }
        paid.put("value", value);
        paid.put("currency", currency);
        paid.put("precision", precision);
        report("ad_paid", id, type, platform, location, seq, paid);
    }

    private static void report(String event, String id, AdType type, AdPlatform platform, String location, String seq,
                               Map<String, Object> extra) {
        Map<String, Object> properties = new HashMap<>();
        if (extra != null) {
            properties.putAll(extra);
        }
        properties.put("ad_id", id);
        properties.put("ad_type", type == null ? "" : type.name());
        properties.put("ad_platform", platform == null ? "" : platform.name());
        properties.put("location", location);
        properties.put("seq", seq);
        ROIQueryAnalytics.track(event, properties);
    }
}
