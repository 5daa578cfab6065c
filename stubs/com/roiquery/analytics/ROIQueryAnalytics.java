// Stand-in for the ROIQuery (DataTower) analytics SDK's entry, ROIQueryAnalytics: nothing is sent;
// every event is written to the log (android.util.Log, tag "ROIQuery") with its properties and the
// common properties. The entry object is the SDK's c.DataTower.
package com.roiquery.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import c.DataTower;

public final class ROIQueryAnalytics implements DataTower {
    private static final String TAG = "ROIQuery";
    private static final ROIQueryAnalytics INSTANCE = new ROIQueryAnalytics();

    private final JSONObject commonProperties = new JSONObject();
    private String dataTowerId = UUID.randomUUID().toString();
    private OnDataTowerIdListener onDataTowerIdListener;

    private ROIQueryAnalytics() {
    }

    public static void track(String eventName) {
        INSTANCE.track(eventName, true, Collections.emptyMap());
    }

    public static void track(String eventName, Map<String, ? extends Object> properties) {
        INSTANCE.track(eventName, true, properties);
    }

    @Override
    public synchronized void setOnDataTowerIdListener(OnDataTowerIdListener listener) {
        onDataTowerIdListener = listener;
        if (listener != null) {
            listener.onDataTowerIdCompleted(dataTowerId);
        }
    }

    @Override
    public synchronized void setProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                commonProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                Log.w(TAG, "setProperties: " + key, e);
            }
        }
    }

    @Override
    public void track(String eventName, boolean bNetOn, Map<String, ? extends Object> properties) {
        track(eventName, bNetOn, properties == null ? new JSONObject() : new JSONObject(properties));
    }

    @Override
    public synchronized void track(String eventName, boolean bNetOn, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " net=" + bNetOn + " id=" + dataTowerId
                + " properties=" + properties + " common=" + commonProperties);
    }

    @Override
    public synchronized void identify(String id) {
        if (id == null || id.isEmpty() || id.equals(dataTowerId)) {
            return;
        }
        dataTowerId = id;
        if (onDataTowerIdListener != null) {
            onDataTowerIdListener.onDataTowerIdCompleted(id);
        }
    }
}
