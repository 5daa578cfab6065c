// Stand-in for the ROIQuery (DataTower) analytics SDK's OnDataTowerIdListener.
package com.roiquery.analytics;

public interface OnDataTowerIdListener {
    void onDataTowerIdCompleted(String dataTowerId);
}
