/*
 * Callback the dialysis record presenter uses to hand the screen the row list, the shared adapter
 * and the header record.
 */
package com.torverel.app.activity.doctor.dialysis.records;

import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.List;
import java.util.Map;

interface DialysisRecordView {
    void onDialysisRecord(List<Map<String, String>> data, AdapterWrapper<Map<String, String>> adapter, Map<String, String> headMap);
}
