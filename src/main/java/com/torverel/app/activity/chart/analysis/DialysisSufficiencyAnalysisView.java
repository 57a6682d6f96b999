/*
 * Callback through which the presenter hands the filled pager adapter to the screen.
 */
package com.torverel.app.activity.chart.analysis;

import com.torverel.custom.widget.adapter.pager.MPagerAdapter;

import java.util.Map;

/**
 * @ Describe 充分性分析-视图接口
 */
public interface DialysisSufficiencyAnalysisView {
    void onKeyIndicator(MPagerAdapter<Map<String, String>> pagerAdapter);
}
