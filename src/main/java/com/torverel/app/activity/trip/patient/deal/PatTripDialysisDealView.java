/*
 * Callback the presenter uses to hand a loaded, click-ready adapter to the patient fragment.
 */
package com.torverel.app.activity.trip.patient.deal;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

interface PatTripDialysisDealView {
    void onTripDialysisDeal(RecyclerAdapter<Map<String, String>> adapter);
}
