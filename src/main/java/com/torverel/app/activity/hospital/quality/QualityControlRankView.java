/*
 * Callback through which the presenter hands the ranking map to the screen.
 */
package com.torverel.app.activity.hospital.quality;

import java.util.Map;

interface QualityControlRankView {
    void onQualityControl(Map<String, String> map);
}
