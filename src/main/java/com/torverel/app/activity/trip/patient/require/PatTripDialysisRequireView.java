/*
 * Callback through which the presenter hands a ready list adapter to the fragment.
 */
package com.torverel.app.activity.trip.patient.require;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

interface PatTripDialysisRequireView {
    void onTripDialysisRequire(RecyclerAdapter<Map<String, String>> adapter);
}
