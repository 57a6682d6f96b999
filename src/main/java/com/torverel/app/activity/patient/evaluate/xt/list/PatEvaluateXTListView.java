/*
 * Callback through which the assessment list presenter hands its newly built adapter to the
 * screen.
 */
package com.torverel.app.activity.patient.evaluate.xt.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

interface PatEvaluateXTListView {
    void onEvaluateAdapter(SectionAdapter<Map<String, String>> evaluateAdapter);
}
