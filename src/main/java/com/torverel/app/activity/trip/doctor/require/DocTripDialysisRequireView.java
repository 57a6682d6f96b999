/*
 * Callback through which the presenter passes a loaded, click-ready adapter back to the fragment.
 */
package com.torverel.app.activity.trip.doctor.require;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

interface DocTripDialysisRequireView {
    void onTripDialysisRequire(RecyclerAdapter<Map<String, String>> adapter);
}
