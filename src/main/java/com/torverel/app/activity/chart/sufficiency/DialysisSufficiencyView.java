/*
 * Callback through which the presenter gives the screen its indicator list adapter, once per
 * presenter.
 */
package com.torverel.app.activity.chart.sufficiency;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

/**
 * Describe 透析充分性-视图接口
 */
public interface DialysisSufficiencyView {
    void onKeyIndicator(RecyclerAdapter<Map<String, String>> adapter);
}
