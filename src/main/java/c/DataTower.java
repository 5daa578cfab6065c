/*
 * Declares an analytics contract: an id listener, shared properties, event tracking with Map or
 * JSONObject properties, and identifying by id.
 */
package c;

import com.roiquery.analytics.OnDataTowerIdListener;

import java.util.Map;

import org.json.JSONObject;

public interface DataTower {
    void setOnDataTowerIdListener(OnDataTowerIdListener listener);

    void setProperties(JSONObject properties);
    void track(String eventName, boolean bNetOn, Map<String, ? extends Object> properties);
    void track(String eventName, boolean bNetOn, JSONObject properties);

    void identify(String id);
}
