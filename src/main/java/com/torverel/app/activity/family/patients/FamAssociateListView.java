/*
 * Callback the presenter uses to hand the screen a ready adapter of patient rows.
 */
package com.torverel.app.activity.family.patients;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public interface FamAssociateListView {
    void onAssociatedPatients(RecyclerAdapter<Map<String, String>> adapter);
}
