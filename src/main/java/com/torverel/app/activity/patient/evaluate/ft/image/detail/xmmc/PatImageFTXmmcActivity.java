/*
 * Shows a picker of test items built from the list held on Patient and returns the chosen item to
 * the screen that opened it. init reads the current ZHMC extra, copies the list, and wires a
 * vertical RecyclerView whose rows show each map's ZHMC. A tap either warns that the item is
 * already the current one or closes the screen with the tapped row's values.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.xmmc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatImageFTXmmcActivity extends BaseActivity {

    private String zhmc;
    private List<Map<String, String>> xmmcList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("选择检验项目")
                .setContentView(R.layout.heal_app_evaluate_ft_xmmc_activity);
        init();
    }

    private void init() {
        // Null when the caller sent no ZHMC extra; in that case every tap returns a result.
        zhmc = getIntent().getStringExtra("ZHMC");
        // Copied into a new ArrayList, so the adapter and the click handler index the same list,
        // apart from the list object Patient holds.
        xmmcList = new ArrayList<>(Patient.getPeritonealXmmcList());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerAdapter<Map<String, String>> adapter = getAdapter(xmmcList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
        adapter.setOnItemClick(onRecyclerItemClickListener);
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        RecyclerAdapter<Map<String, String>> adapter = new RecyclerAdapter<Map<String, String>>(context, list,
                R.layout.heal_app_item_list_image_ft_xmmc_name_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.content, item.get("ZHMC"));
            }
        };
        return adapter;
    }

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Compares by ZHMC only. With zhmc "A", tapping a row whose ZHMC is "A" shows the
            // toast and leaves the screen open, while a row with "B" returns B's values. zhmc is
            // checked for null first so equals has a receiver.
            if (zhmc != null && zhmc.equals(xmmcList.get(position).get("ZHMC"))) {
                MToast.makeText("您当前编辑的检验项目已经是" + zhmc + "，无需更改！");
            } else {
                // Returns RESULT_OK with XMMX, ZHXH and ZHMC copied from the tapped row, under the
                // same names as the map keys.
                closeActivity(RESULT_OK, new Intent().putExtra("XMMX", xmmcList.get(position).get("XMMX"))
                        .putExtra("ZHXH", xmmcList.get(position).get("ZHXH"))
                        .putExtra("ZHMC", xmmcList.get(position).get("ZHMC")));
            }
        }
    };

}
