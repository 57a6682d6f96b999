/*
 * Callback the today-dialysis presenter uses to hand each loaded patient list and its row adapter
 * back to the screen.
 */
package com.torverel.app.activity.doctor.dialysis.dialysis;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.List;
import java.util.Map;

interface TodayDialysisView {
    void onTodayDialysisPatients(List<Map<String, String>> patientData, RecyclerAdapter<Map<String, String>> adapter);
}
