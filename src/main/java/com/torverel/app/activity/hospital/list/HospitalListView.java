/*
 * Callback through which the presenter delivers its built adapter for the activity to attach.
 */
package com.torverel.app.activity.hospital.list;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

interface HospitalListView {
    void onHospitalData(RecyclerAdapter<Map<String, String>> adapter);
}
