// Stand-in for the ROIQuery (DataTower) SDK's ad platform of an ad report.
package com.roiquery.ad;

public enum AdPlatform {
    ADMOB
}
