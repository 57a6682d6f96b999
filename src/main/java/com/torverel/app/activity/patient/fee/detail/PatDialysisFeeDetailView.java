/*
 * Callback through which the detail presenter hands its finished adapter, with its header, to the
 * screen; it is called once, on the first result.
 */
package com.torverel.app.activity.patient.fee.detail;

import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.Map;

/**
 * <pre>
 * 经费查询明细
 * 单条
 * ServiceView
 * </pre>
 */
interface PatDialysisFeeDetailView{
    void onFeeDetailAdapter(AdapterWrapper<Map<String, String>> feeDetailAdapter);
}
