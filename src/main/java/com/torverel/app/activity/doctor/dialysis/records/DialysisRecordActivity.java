/*
 * Shows a dialysis treatment record screen. It reads the "XTXH" intent extra and asks the
 * presenter to fetch the records. The presenter answers through onDialysisRecord with a ready
 * adapter and a header record. The activity then adds a header showing that record's CLZL value
 * and attaches the adapter, with a vertical linear layout manager, to the RecyclerView.
 */
package com.torverel.app.activity.doctor.dialysis.records;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialysisRecordActivity extends BaseActivity implements DialysisRecordView {

    private RecyclerView dialysisRecordView;
    private List<Map<String, String>> dialysisData = new ArrayList<>();
    private DialysisRecordPresenter diaRecordPresenter;

    private DialysisRecordModel diaRecordModel = new DialysisRecordModel();
    private AdapterWrapper<Map<String, String>> dialysisAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("治疗记录").uploadModuleLog("治疗记录").setContentView(R.layout.heal_app_dialysis_record_activity);

        // init runs only after the layout is set, so its findViewById can find dialysisView.
        init();
    }

    private void init() {
        dialysisRecordView = (RecyclerView) findViewById(R.id.dialysisView);
        diaRecordPresenter = new DialysisRecordPresenter(this);

        // A missing extra gives null, which is passed on to the service request unchanged.
        String xtxh = getIntent().getStringExtra("XTXH");
        diaRecordPresenter.getDialysisRecord(xtxh);
    }

    @Override
    public void onDialysisRecord(List<Map<String, String>> data, AdapterWrapper<Map<String, String>> adapter, Map<String, String> headMap) {
        dialysisAdapter = adapter;

        // headMap is the record the presenter split off from index 0 of the response; only its
        // CLZL value is shown here.
        View view = View.inflate(context, R.layout.heal_app_dialysis_record_list_header, null);
        ((TextView) view.findViewById(R.id.clzl)).setText(headMap.get("CLZL"));
        adapter.addHeaderView(view);

        dialysisRecordView.setAdapter(dialysisAdapter);
        dialysisRecordView.setLayoutManager(new LinearLayoutManager(context));
    }
}
