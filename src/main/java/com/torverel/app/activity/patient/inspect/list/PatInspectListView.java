/*
 * Callback through which the presenter hands the view its adapter, once, after the first
 * successful refresh.
 */
package com.torverel.app.activity.patient.inspect.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

interface PatInspectListView {

    void onInspectAdapter(SectionAdapter<Map<String, String>> inspectAdapter);
}
