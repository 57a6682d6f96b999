/*
 * Turns a refresh response of key indicators into a RecyclerView adapter and draws each row's
 * history as a line chart. onRefreshSuccess refills one shared list; it creates the adapter and
 * hands it to the view only the first time, and notifies it afterwards. Each bound row either
 * draws from User's cached series or requests the series with getKeyIndicatorWithName. That
 * callback caches the result and draws only if the row still shows the same key. brid must be set
 * by the activity before rows bind, because it is part of both the request and the cache key.
 */
package com.torverel.app.activity.chart.sufficiency;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.torverel.app.R;
import com.torverel.app.base.activity.swipe.presenter.RefreshPresenter;
import com.torverel.app.base.bean.User;
import com.torverel.common.chart.LineChart;
import com.torverel.common.util.DateUtil;
import com.torverel.common.util.NumberUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Describe 透析充分性-展示层
 */
class DialysisSufficiencyPresenter extends RefreshPresenter<List<Map<String, String>>> {
    /**
     * Shows one line chart per key indicator of a patient. Series are cached in User by patient
     * and DMXH, so rebinding a row reads the cache instead of requesting again.
     */
    private Context context;
    /**
     * Patient id from the activity; joined with DMXH, it forms the cache key and the chart tag.
     */
    private String brid;

    private DialysisSufficiencyModel dialysisSufficiencyModel = new DialysisSufficiencyModel();
    private DialysisSufficiencyView dialysisSufficiencyView;

    private RecyclerView recyclerView;
    private RecyclerAdapter<Map<String, String>> keyIndicatorAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Map<String, String>> keyIndicatorList = new ArrayList<>();

    DialysisSufficiencyPresenter(DialysisSufficiencyView dialysisSufficiencyView) {
        this.dialysisSufficiencyView = dialysisSufficiencyView;
        context = (Context) dialysisSufficiencyView;
    }

    void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    void setBrid(String brid) {
        this.brid = brid;
    }

    @Override
    public void onRefreshSuccess(String methodName, List<Map<String, String>> response) {
        if (response.size() != 0) {
            if (keyIndicatorList.size() != 0) keyIndicatorList.clear();
            keyIndicatorList.addAll(response);
            // The first non-empty result creates the adapter and later ones only notify it, so
            // onKeyIndicator runs once.
            if (keyIndicatorAdapter == null) {
                keyIndicatorAdapter = getAdapter(keyIndicatorList);
                dialysisSufficiencyView.onKeyIndicator(keyIndicatorAdapter);
            } else {
                keyIndicatorAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty response keeps the rows already shown and only shows a toast.
            MToast.makeText("未找到关键指标！");
        }
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> stringList) {
        return new RecyclerAdapter<Map<String, String>>(context, stringList, R.layout.heal_app_dialysis_sufficiency_key_indicator_item) {
            // Five colors are chosen by position modulo 5, so rows 0 and 5 share a color. The same
            // color is passed to the request so that the fetched chart matches.
            private int[] colors = new int[]{Color.parseColor("#993333"), Color.parseColor("#1d6a0b"), Color.parseColor("#095c7d"), Color.parseColor("#0b656a"), Color.parseColor("#d2761d")};

            @Override
            public void convert(RecyclerHolder recyclerHolder, Map<String, String> response, int position) {
                String string;
                // DWMC must be present in every row map, because equals is called on its value.
                // Non-empty values are shown in full-width brackets.
                if (response.get("DWMC").equals("")) {
                    string = "";
                } else {
                    string = "（" + response.get("DWMC") + "）";
                }
                recyclerHolder.setText(R.id.title, response.get("DMMC") + string);
                LineChartView lineChartView = (LineChartView) recyclerHolder.getView(R.id.lineChartView);
                // For example, brid "17" and DMXH "3" give the key "17-3".
                String key = DialysisSufficiencyPresenter.this.brid + "-" + response.get("DMXH");
                // Tagging the chart with the key lets the asynchronous callback tell whether this
                // holder has since been rebound to another row.
                lineChartView.setTag(key);
                if (User.getDialysisSufficiencyList(key) == null) {
                    // With no cached series yet, the series is requested, and the chart is drawn
                    // later in the callback.
                    getKeyIndicatorWithName(DialysisSufficiencyPresenter.this.brid + "", this.list.get(position).get("DMXH"), key, this.colors[position % 5], recyclerHolder);
                } else {
                    List<Map<String, String>> dataList = User.getDialysisSufficiencyList(key);
                    Log.e("充分性统计data--", dataList.toString());
                    List<AxisValue> mAxisXValues = new ArrayList<>();
                    List<PointValue> mPointValues = new ArrayList<>();
                    float value;
                    int i, j;
                    // Walks the list backwards while j counts up, so the list's last entry is
                    // plotted at x = 0. For three entries, i = 2, 1, 0 map to x = 0, 1, 2.
                    for (j = 0, i = dataList.size() - 1; i >= 0; j++, i--) {
                        String val = dataList.get(i).get("JCSZ");
                        // An empty or non-numeric JCSZ plots as 0; for example, "abc" gives 0 and
                        // "1.25" gives 1.25.
                        if (val.equals("")) {
                            value = 0;
                        } else {
                            value = NumberUtil.isNumber(val) ? Float.parseFloat(val) : 0;
                        }
                        mPointValues.add(new PointValue(j, value));
                        mAxisXValues.add(new AxisValue(j).setLabel(DateUtil.getShortDate(dataList.get(i).get("SHRQ"))));
                    }

                    Line line = new Line(mPointValues).setColor(this.colors[position % 5]);
                    List<Line> allLines = new ArrayList<>();
                    allLines.add(line);
                    // Point labels show two decimal places through
                    // SimpleLineChartValueFormatter(2). This path does not call setInteractive,
                    // unlike the fresh-request path.
                    new LineChart.Builder(lineChartView, allLines)
                            .setFormatter(new SimpleLineChartValueFormatter(2))
                            .setAxisXValues(mAxisXValues)
                            .setHasXAxis(true)
                            .setMaxValues(5)
                            .build();
                }
            }
        };
    }

    private void getKeyIndicatorWithName(String brid, String JCBZ, final String key, final int color, final RecyclerHolder recyclerHolder) {
        dialysisSufficiencyModel.getKeyIndicatorWithName(brid, JCBZ, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> response) {
                Log.e("充分性统计list--", key);
                // The holder is the one bound when the request started, and it may show another
                // row by now.
                LineChartView lineChartView = (LineChartView) recyclerHolder.getView(R.id.lineChartView);
                if (lineChartView != null) {
                    // The result is stored under the requesting key even when the holder has moved
                    // on, so a later bind of that row can take the cached path.
                    User.setDialysisSufficiencyList(key, response);
                    Log.e("充分性统计list--", response.toString());
                    // Drawing happens only when the response has entries and the chart's tag still
                    // equals this key. Otherwise a recycled holder would show another row's data.
                    if (response.size() != 0 && key.equals(lineChartView.getTag())) {
                        List<AxisValue> mAxisXValues = new ArrayList<>();
                        List<PointValue> mPointValues = new ArrayList<>();
                        float value;
                        int i, j;
                        // Uses the same reversed x mapping and the same fallback to 0 as the
                        // cached path in convert.
                        for (j = 0, i = response.size() - 1; i >= 0; j++, i--) {
                            String val = response.get(i).get("JCSZ");
                            if (val.equals("")) {
                                value = 0;
                            } else {
                                value = NumberUtil.isNumber(val) ? Float.parseFloat(val) : 0;
                            }
                            mPointValues.add(new PointValue(j, value));
                            mAxisXValues.add(new AxisValue(j).setLabel(DateUtil.getShortDate(response.get(i).get("SHRQ"))));
                        }

                        Line line = new Line(mPointValues).setColor(color);
                        List<Line> allLines = new ArrayList<>();
                        allLines.add(line);
                        new LineChart.Builder(lineChartView, allLines)
                                .setFormatter(new SimpleLineChartValueFormatter(2))
                                .setInteractive(true)
                                .setAxisXValues(mAxisXValues)
                                .setHasXAxis(true)
                                .setMaxValues(5)
                                .build();
                    }
                }
            }
        });
    }
}
