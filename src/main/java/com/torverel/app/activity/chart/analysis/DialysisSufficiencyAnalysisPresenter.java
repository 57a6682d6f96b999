/*
 * Drives the analysis screen: it requests the list of indicators, inflates one page view per entry
 * and returns an MRefreshPagerAdapter to the view. Each time a page is converted, it writes the
 * title from the indicator map and the current date range. It then requests that indicator's
 * counts and draws them as a pie chart with a colored legend. The start and end dates live in this
 * object and are read at convert time, so updateDate followed by a pager refresh re-queries every
 * page.
 */
package com.torverel.app.activity.chart.analysis;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.common.chart.PieChart;
import com.torverel.common.util.DateUtil;
import com.torverel.common.util.NumberUtil;
import com.torverel.custom.widget.adapter.pager.MPagerAdapter;
import com.torverel.custom.widget.adapter.pager.MRefreshPagerAdapter;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.view.PieChartView;

class DialysisSufficiencyAnalysisPresenter {
    private Context context;
    private String startDate;
    private String endDate;

    private DialysisSufficiencyAnalysisModel dialysisSufficiencyAnalysisModel = new DialysisSufficiencyAnalysisModel();
    private DialysisSufficiencyAnalysisView dialysisSufficiencyAnalysisView;

    /**
     * Backs the pager adapter, and its maps pair up with the inflated page views by index.
     */
    private List<Map<String, String>> KeyIndicatorList = new ArrayList<>();

    DialysisSufficiencyAnalysisPresenter(DialysisSufficiencyAnalysisView dialysisSufficiencyAnalysisView) {
        this.dialysisSufficiencyAnalysisView = dialysisSufficiencyAnalysisView;
        // The view must be a Context (the activity); otherwise this cast throws
        // ClassCastException.
        context = (Context) dialysisSufficiencyAnalysisView;
        // The default range is the previous month, with the same midnight suffix the date pickers
        // append.
        startDate = DateUtil.getLastMonthOfFirstDate() + " 00:00:00";
        endDate = DateUtil.getLastMonthOfLastDate() + " 00:00:00";
    }

    void updateDate(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    void getKeyIndicatorWithSection() {
        dialysisSufficiencyAnalysisModel.getKeyIndicatorWithSection(new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> response) {
                // An empty list builds no adapter, so the view never receives one.
                if (response.size() != 0) {
                    List<View> viewList = new ArrayList<>();
                    for (int i = 0; i < response.size(); i++) {
                        // Views are inflated without a parent; the pager adapter places them and
                        // convert fills them.
                        View pieView = View.inflate(context, R.layout.heal_app_sufficiency_analysis_key_indicator_item, null);
                        viewList.add(pieView);
                    }
                    KeyIndicatorList.addAll(response);
                    dialysisSufficiencyAnalysisView.onKeyIndicator(getAdapter(KeyIndicatorList, viewList));
                }
            }
        });
    }

    private MPagerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> stringList, List<View> viewList) {
        return new MRefreshPagerAdapter<Map<String, String>>(stringList, viewList) {
            @Override
            public void convert(View view, Map<String, String> map, int position) {
                TextView title = (TextView) view.findViewById(R.id.title);
                String s;
                // DWMC must be present in each map, because equals is called on its value. A
                // non-empty value is wrapped in full-width brackets and used both in the title and
                // as the legend unit.
                if (map.get("DWMC").equals("")) {
                    s = "";
                } else {
                    s = "（" + map.get("DWMC") + "）";
                }
                // Reads the presenter's fields rather than parameters, so a range set by
                // updateDate shows up. substring(0, 10) keeps the first ten characters, which
                // drops the time suffix when the date part is ten characters long, and it throws
                // if the string is shorter.
                title.setText(map.get("DMMC") + s + "\n" + startDate.substring(0, 10) + "——" + endDate.substring(0, 10));
                // DMXH identifies the indicator to the service, and the bracketed DWMC string is
                // passed along for the legend labels.
                getSufficiencyAnalysis(map.get("DMXH"), startDate, endDate, view, s);
            }
        };
    }

    private void getSufficiencyAnalysis(String jcsb, String startDate, String endDate, final View view, final String unit) {
        dialysisSufficiencyAnalysisModel.getSufficiencyAnalysis(jcsb, startDate, endDate, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> response) {
                // The views are looked up from the page captured when the request was made, so the
                // result draws into that page.
                PieChartView pieChartView = (PieChartView) view.findViewById(R.id.pieChartView);
                LinearLayout legendLayout = (LinearLayout) view.findViewById(R.id.legendLayout);
                if (response.size() != 0) {
                    List<Float> data = new ArrayList<>();
                    for (Map<String, String> map : response) {
                        // Each ZBCOUNT becomes one slice, in response order. A value that
                        // Float.parseFloat rejects throws here.
                        data.add(Float.parseFloat(map.get("ZBCOUNT")));
                    }
                    new PieChart.Builder(pieChartView, data).setHasCenterCircle(true).setLabelUnit("人").build();
                    // Legend rows are added only to an empty layout. Refreshing a page for a new
                    // range therefore keeps the rows built the first time instead of appending a
                    // second set.
                    if (legendLayout.getChildCount() == 0) {
                        customizeLegend(legendLayout, response, unit);
                    }
                } else {
                    // An empty result clears both the chart and the legend, so the next non-empty
                    // result builds a fresh legend.
                    pieChartView.setPieChartData(new PieChartData());
                    legendLayout.removeAllViews();
                }
            }
        });
    }

    private void customizeLegend(LinearLayout legendLayout, List<Map<String, String>> response, String unit) {
        // Eight colors are picked by row index modulo 8, so the ninth row reuses the first color.
        int[] colors = new int[]{Color.parseColor("#993333"), Color.parseColor("#0b656a"), Color.parseColor("#d2761d"), Color.parseColor("#1d6a0b"), Color.parseColor("#095c7d"), Color.parseColor("#6F5280"), Color.parseColor("#98b5b3"), Color.parseColor("#3ea5e6")};
        for (int i = 0; i < response.size(); i++) {
            Map<String, String> map = response.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setLayoutParams(lp);

            TextView textView = new TextView(context);
            textView.getPaint().setFakeBoldText(true);
            // This blank 40x40 colored text view serves as the legend swatch.
            textView.setHeight(40);
            textView.setWidth(40);
            textView.setBackgroundColor(colors[i % 8]);
            textView.setPadding(10, 10, 20, 10);
            textView.setText("  ");
            linearLayout.addView(textView);
            TextView labelTV = new TextView(context);
            labelTV.getPaint().setFakeBoldText(true);
            labelTV.setPadding(10, 10, 10, 10);
            labelTV.setTextColor(Color.parseColor("#494949"));
            labelTV.setTextSize(15);
            String range_min = map.get("ZBRANGE_MIN");
            String range_max = map.get("ZBRANGE_MAX");
            // A non-numeric min gives "<=max", a non-numeric max gives ">min", and otherwise the
            // label is "min——max", with the unit after each number. For example, min "" and max
            // "1.2" with an empty unit give "<=1.2".
            if (!NumberUtil.isNumber(range_min)) {
                labelTV.setText("<=" + map.get("ZBRANGE_MAX") + unit);
            } else if (!NumberUtil.isNumber(range_max)) {
                labelTV.setText(">" + map.get("ZBRANGE_MIN") + unit);
            } else {
                labelTV.setText(map.get("ZBRANGE_MIN") + unit + "——" + map.get("ZBRANGE_MAX") + unit);
            }
            linearLayout.addView(labelTV);
            legendLayout.addView(linearLayout);
        }
    }
}
