/*
 * Callbacks from the presenter to the screen: attaching the report and drawer adapters, and
 * applying a chosen drawer filter.
 */
package com.torverel.app.activity.patient.examine.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

interface PatExamineListView {
    void onExamineAdapter(SectionAdapter<Map<String, String>> examineAdapter);

    void onDrawerAdapter(SectionAdapter<Map<String, Object>> drawerAdapter);

    void onDrawerListener(int day, String str);
}
