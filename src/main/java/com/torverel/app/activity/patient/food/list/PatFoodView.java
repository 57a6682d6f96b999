/*
 * Callback through which the presenter hands its newly built adapter to the list screen.
 */
package com.torverel.app.activity.patient.food.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

interface PatFoodView {
    void onFoodAdapter(SectionAdapter<Map<String, String>> foodAdapter);
}
