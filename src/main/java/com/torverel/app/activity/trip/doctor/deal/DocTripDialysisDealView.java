/*
 * Callback the list presenter uses to hand a filled adapter to the fragment.
 */
package com.torverel.app.activity.trip.doctor.deal;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

interface DocTripDialysisDealView {
  void onTripDialysisDeal(RecyclerAdapter<Map<String, String>> adapter);
}
