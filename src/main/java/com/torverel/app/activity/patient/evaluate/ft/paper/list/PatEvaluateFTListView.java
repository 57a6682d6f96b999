/*
 * Callback through which the list presenter hands its adapter to the screen.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

interface PatEvaluateFTListView
{
    void onEvaluateAdapter(SectionAdapter<Map<String, String>> evaluateAdapter);
}
