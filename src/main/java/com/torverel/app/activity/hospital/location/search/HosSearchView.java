/*
 * Callback through which the presenter delivers the adapter holding the hospital search results.
 */
package com.torverel.app.activity.hospital.location.search;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public interface HosSearchView {
    void onHospitalData(RecyclerAdapter<Map<String, String>> hosData);
}
