/*
 * Callback through which the examination detail presenter hands its built adapter to the screen,
 * which adds the header and shows it.
 */
package com.torverel.app.activity.patient.examine.detail;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

interface PatExamineDetailView {
    void onExamineAdapter(RecyclerAdapter<Map<String, String>> examineAdapter);
}
