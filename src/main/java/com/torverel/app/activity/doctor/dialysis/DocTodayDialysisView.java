/*
 * Receives the finished grid adapter from the presenter once data loads.
 */
package com.torverel.app.activity.doctor.dialysis;

import com.torverel.custom.widget.adapter.listView.CustomAdapter;

import java.util.Map;

interface DocTodayDialysisView {
    void onDialysisInfo(CustomAdapter<Map<String, Object>> adapter);
}
