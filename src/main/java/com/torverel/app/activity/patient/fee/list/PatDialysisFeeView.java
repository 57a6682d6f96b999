/*
 * Callback through which the fee list presenter hands its adapter to the screen; it is called
 * once, on the first refresh result.
 */
package com.torverel.app.activity.patient.fee.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

/**
 * <pre>
 * 经费查询集合
 * ServiceView
 * </pre>
 */
interface PatDialysisFeeView {
    void onFeeAdapter(SectionAdapter<Map<String,String>> feeAdapter);
}
