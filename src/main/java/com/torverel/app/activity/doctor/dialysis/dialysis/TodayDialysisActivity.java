/*
 * Lists the patients dialysed on a date under a ZBLB, lets the user filter them by text, and
 * updates each row's SYSJ every minute. TodayDialysisPresenter loads the rows and calls back
 * onTodayDialysisPatients with them and an adapter. patientData holds the latest full list and
 * filterDataList the rows matching the search. A single scheduled task edits SYSJ in the list it
 * was last given and refreshes the adapter on the UI thread.
 */
package com.torverel.app.activity.doctor.dialysis.dialysis;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.common.util.DateUtil;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.custom.widget.SideBar;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TodayDialysisActivity extends BaseActivity implements TodayDialysisView {

    private SideBar sideBar;
    private RecyclerView patientsView;

    private List<Map<String, String>> patientData = new ArrayList<>();
    private List<Map<String, String>> filterDataList = new ArrayList<>();

    private CommonPatientModel commonPatientModel;
    private TodayDialysisPresenter diaPatientsPresenter;
    private TodayDialysisModel diaPatientsModel;

    private RecyclerAdapter<Map<String, String>> patientAdapter;

    private EditText search_editText;

    /**
     * Choices for the ZBLB picker, filled by the dictionary request in init.
     */
    private List<Map<String, String>> zblbList;

    /**
     * Single-thread scheduler for the per-minute SYSJ update; future is its current schedule.
     */
    private ScheduledExecutorService service;
    private ScheduledFuture<?> future;

    private Thread thread;

    public TodayDialysisActivity() {
        commonPatientModel = new CommonPatientModel();
        diaPatientsModel = new TodayDialysisModel();
        service = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("当日透析").uploadModuleLog("当日透析")
                .setContentView(R.layout.heal_app_today_dialysis_patients_activity);
        init();
    }

    @Override
    protected void onDestroy() {
        service.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onTodayDialysisPatients(List<Map<String, String>> patientData, RecyclerAdapter<Map<String, String>> patientAdapter) {
        // The first delivery wires the adapter into the RecyclerView, seeds the filter list and
        // enables search. Later deliveries push the new rows into the existing adapter and keep
        // the new adapter reference.
        if (this.patientAdapter == null) {
            this.patientData = patientData;
            filterDataList.addAll(this.patientData);
            search_editText.setEnabled(true);
            this.patientAdapter = patientAdapter;
            this.patientsView.setAdapter(this.patientAdapter);
            this.patientsView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            this.patientAdapter.updateView(patientData);
            this.patientAdapter = patientAdapter;
            this.patientData = patientData;
        }
        if (thread != null) {
            thread.interrupt();
        }
        countSysj(this.patientData);
    }

    private void countSysj(final List<Map<String, String>> patientData) {
        // Only one schedule runs at a time, because the previous one is cancelled before a new
        // list is scheduled.
        if (future != null) {
            future.cancel(true);
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < patientData.size(); i++) {
                    final Map<String, String> item = patientData.get(i);

                    // Only rows whose TXZT equals this literal change; all other rows keep their
                    // SYSJ.
                    if (item.get("TXZT").equals("透析")) {
                        if (item.get("SYSJ") != null && !item.get("SYSJ").trim().equals("")) {
                            // A stored SYSJ counts down by one per tick and stops at zero: "5"
                            // becomes "4", and "0" stays "0". The result is written back into the
                            // row map, so rows filled by the branch below use this branch on later
                            // ticks.
                            int actualSYtime = Integer.parseInt(item.get("SYSJ")) - 1 < 0 ? 0 : Integer.parseInt(item.get("SYSJ")) - 1;
                            patientData.get(i).put("SYSJ", (actualSYtime) + "");
                        } else {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date kssj = df.parse(item.get("KSSJ"));
                                // TXSJ is read as hours and converted to milliseconds before the
                                // time elapsed from KSSJ to SERVERTIME is subtracted.
                                Double txsj = Double.parseDouble(item.get("TXSJ")) * 60 * 60 * 1000;
                                Double time = (txsj - (df.parse(item.get("SERVERTIME")).getTime() - kssj.getTime())) / 1000 / 60;
                                // Example: TXSJ "4", KSSJ 08:00:00 and SERVERTIME 10:30:30 on the
                                // same day give (14,400,000 − 9,030,000) / 60,000 = 89.5. That
                                // rounds half up to 90, and minus one gives 89.
                                int actualSYtime = Integer.parseInt(new BigDecimal(time).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                                actualSYtime = actualSYtime - 1 < 0 ? 0 : actualSYtime - 1;
                                patientData.get(i).put("SYSJ", actualSYtime + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Adapter updates must run on the UI thread, so the refreshed list is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        patientAdapter.updateView(patientData);
                    }
                });
            }
        });
        // The Thread object serves only as a Runnable here. The executor calls its run method
        // first after 60 seconds and then every 60 seconds.
        future = service.scheduleAtFixedRate(thread, 60, 60, TimeUnit.SECONDS);
    }

    private void init() {
        search_editText = (EditText) findViewById(R.id.search_editText);
        search_editText.addTextChangedListener(new MMTextWatcher());
        patientsView = (RecyclerView) findViewById(R.id.patientsView);

        diaPatientsPresenter = new TodayDialysisPresenter(this);
        diaPatientsModel.getCurrentZblb(new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> result) {
                diaPatientsPresenter.getTodayDialysisPatients(DateUtil.getShortDateFormat(new Date()), result.get("ZBLB"));
            }
        });
        diaPatientsModel.getDictionary("35", new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> result) {
                zblbList = result;
                // The query operation is added only once the ZBLB choices exist, since the picker
                // in onToolBarOperateClick reads zblbList.
                operate("查询").toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION);
            }
        });

    }

    @Override
    public void onToolBarOperateClick(final View view) {
        super.onToolBarOperateClick(view);
        // This takes two steps, a date picker and then a ZBLB picker, and the list reloads only
        // after both are chosen.
        new MPopupWindow().datePickerPopupWindow(this.context, view, "查询日期", new MPopupWindow.OnDatePickerListener() {
            @Override
            public void onDatePicker(final String date) {
                new MPopupWindow().bottomPopupWindow(context, "查询班别", zblbList, view, new MPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onSelect(String zblb) {
                        diaPatientsPresenter.getTodayDialysisPatients(date, zblb);
                    }
                });
            }
        });
    }

    private void filterData(String filterStr) {
        filterStr = filterStr.toUpperCase(Locale.ROOT);
        if (TextUtils.isEmpty(filterStr)) {
            // An empty search restores a copy of the full list.
            filterDataList = new ArrayList<>(patientData);
        } else {
            if (filterDataList.size() != 0) {
                filterDataList.clear();
            }
            // search text is matched literally
            Pattern p = Pattern.compile(Pattern.quote(filterStr));
            for (Map<String, String> sortModel : patientData) {
                // Matches the upper-cased text anywhere in PYDM followed by BRXM.
                Matcher m = p.matcher(sortModel.get("PYDM") + sortModel.get("BRXM"));
                if (m.find()) {
                    filterDataList.add(sortModel);
                }
            }
        }
        patientAdapter.updateView(filterDataList);
        // Restarts the per-minute update on the filtered rows only, so rows hidden by the search
        // stop ticking.
        countSysj(filterDataList);
    }

    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
            filterData(s.toString());
        }
    }

}
