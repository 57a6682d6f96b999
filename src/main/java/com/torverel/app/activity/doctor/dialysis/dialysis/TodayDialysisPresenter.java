/*
 * Loads the day's dialysis patients for a date and shift code through TodayDialysisModel. It hands
 * them, with a row adapter, to the view that created the presenter. Each server response replaces
 * the contents of patientData, and that same list object is passed to the view on every call, so
 * view and presenter share it. The adapter is built on the first response and reused afterwards.
 * Each row shows the BRXM, BRCH and TXFS values, a shift label, and either a remaining time in
 * minutes or the raw TXZT status. Tapping a row opens DialysisRecordActivity for that row's XTXH.
 */
package com.torverel.app.activity.doctor.dialysis.dialysis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.doctor.dialysis.records.DialysisRecordActivity;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class TodayDialysisPresenter {
    private TodayDialysisModel diaPatientsModel = new TodayDialysisModel();
    private TodayDialysisView diaPatientsView;
    private TodayDialysisActivity activity;
    private Context context;
    private RecyclerAdapter<Map<String, String>> adapter;
    private List<Map<String, String>> patientData = new ArrayList<>();
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Only the tapped row's XTXH value is passed on, and the row is looked up through the
            // adapter rather than through patientData.
            activity.addIntent(new Intent(context, DialysisRecordActivity.class))
                    .putExtras("XTXH", (Serializable) adapter.getItem(position).get("XTXH"))
                    .openActivity();
        }
    };

    /**
     * The view must be a TodayDialysisActivity, because the same object is cast both to Context
     * and to that activity; any other implementation throws ClassCastException here.
     */
    TodayDialysisPresenter(TodayDialysisView diaPatientsView) {
        this.diaPatientsView = diaPatientsView;
        context = (Context) diaPatientsView;
        activity = (TodayDialysisActivity) diaPatientsView;
    }

    void getTodayDialysisPatients(String date, String zblb) {
        diaPatientsModel.getTodayDialysis(date, zblb, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                Log.e("list--", list.toString());
                if (patientData.size() != 0) {
                    patientData.clear();
                }
                patientData.addAll(list);
                // The adapter is created only once, so the click listener is attached a single
                // time; later loads refresh only through the view callback.
                if (adapter == null) {
                    adapter = getAdapter(list);
                    adapter.setOnItemClick(onRecyclerItemClickListener);
                }
                diaPatientsView.onTodayDialysisPatients(patientData, adapter);
            }
        });
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        return new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_today_dialysis_patients_list_item) {
            @Override
            public void convert(RecyclerHolder h, Map<String, String> map, int position) {
                h.setText(R.id.brxm, map.get("BRXM"));
                h.setText(R.id.brch, map.get("BRCH"));
                h.setText(R.id.txfs, map.get("TXFS"));
                // Shift codes 1 to 4 map to morning, afternoon, evening and fourth-shift labels;
                // any other code sets no shift text.
                switch (map.get("ZBLB")) {
                    case "1":
                        h.setText(R.id.zblb, "上午班");
                        break;
                    case "2":
                        h.setText(R.id.zblb, "下午班");
                        break;
                    case "3":
                        h.setText(R.id.zblb, "晚上班");
                        break;
                    case "4":
                        h.setText(R.id.zblb, "第四班");
                        break;
                    default:
                }
                // Only rows whose status is 透析 (dialysing) show a remaining time; every other
                // status is shown as sent.
                if (map.get("TXZT").equals("透析")) {
                    if (map.get("SYSJ") == null || map.get("SYSJ").trim().equals("")) {
                        // No remaining time from the server: derive it from start time, duration and server time
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date kssj = df.parse(map.get("KSSJ"));
                            // TXSJ is a duration in hours, converted here to milliseconds.
                            Double txsj = Double.parseDouble(map.get("TXSJ")) * 60 * 60 * 1000;
                            // Remaining minutes are the duration minus the time elapsed since KSSJ
                            // by the server clock, divided by 60000. Example: TXSJ 4 gives
                            // 14,400,000 ms, and KSSJ 08:00:00 with SERVERTIME 10:30:00 gives
                            // 9,000,000 ms elapsed, which leaves 90 minutes.
                            Double time = (txsj - (df.parse(map.get("SERVERTIME")).getTime() - kssj.getTime())) / 1000 / 60;
                            Log.e("----server", df.parse(map.get("SERVERTIME")).getTime() + "");
                            Log.e("----kssj", kssj.getTime() + "");
                            // The value is rounded half up to whole minutes, so 89.5 becomes 90. A
                            // session that has run past its duration comes out negative and is
                            // clamped to 0 below.
                            int actualSYtime = Integer.parseInt(new BigDecimal(time).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                            if (actualSYtime < 0) {
                                actualSYtime = 0;
                            }
                            h.setText(R.id.txzt, "剩余时间：" + actualSYtime + "分钟");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-blank SYSJ from the server is shown unchanged, without any
                        // rounding.
                        h.setText(R.id.txzt, "剩余时间：" + map.get("SYSJ") + "分钟");
                    }
                } else
                    h.setText(R.id.txzt, map.get("TXZT"));
            }
        };
    }
}
