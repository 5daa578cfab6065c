// Stand-in for the ROIQuery (DataTower) SDK's ad type of an ad report.
package com.roiquery.ad;

public enum AdType {
    INTERSTITIAL, REWARDED, NATIVE
}
