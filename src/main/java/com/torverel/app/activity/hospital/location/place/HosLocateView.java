/*
 * Callback through which the presenter delivers the adapter for the nearby-hospital list.
 */
package com.torverel.app.activity.hospital.location.place;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public interface HosLocateView {
    void onHospitalData(RecyclerAdapter<Map<String, String>> hosData);
}
