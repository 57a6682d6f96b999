/*
 * The presenter uses this callback to hand the built food adapter to the screen.
 */
package com.torverel.app.activity.patient.food.detail;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.Section2Adapter;

import java.util.Map;

public interface PatFoodDetailView {
    void onPatFoodDetailAdapter(Section2Adapter<Map<String, String>> foodAdapter);
}
