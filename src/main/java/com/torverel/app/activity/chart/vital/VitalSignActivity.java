/*
 * Shows recent readings for a patient as five line charts, then hides the charts that a settings
 * call switches off. The refresh base class sends the request built in onRefreshServiceBean. The
 * presenter turns the returned rows into lines and calls onGraphLine, which draws every chart.
 * Only then does it ask the presenter for the display flags, which arrive in onIsShowingPara. The
 * presenter field is set in onMPresenter and dereferenced in onGraphLine, so onMPresenter has to
 * run before any refresh result is delivered.
 */
package com.torverel.app.activity.chart.vital;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceRefreshActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.common.chart.LineChart;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

public class VitalSignActivity extends ServiceRefreshActivity<List<Map<String, String>>> implements VitalSignView {

    /**
     * Assigned only in onMPresenter; onGraphLine calls it without a null check.
     */
    private VitalSignPresenter vitalSignPresenter;

    private LineChartView weightChart;
    private LineChartView TQBPChart;
    private LineChartView BPChart;
    private LineChartView TQXLChart;
    private LineChartView XLChart;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // Assigns and returns in one expression, so the field and the base class hold the same
        // presenter instance; the presenter casts this activity to a Context.
        return this.vitalSignPresenter = new VitalSignPresenter(this);
    }

    @Override
    protected void initView() {
        // The five chart views are looked up once here so that onGraphLine can fill them on each
        // refresh.
        this.weightChart = (LineChartView) this.findViewById(R.id.weightChart);
        this.TQBPChart = (LineChartView) this.findViewById(R.id.TQBPChart);
        this.BPChart = (LineChartView) this.findViewById(R.id.BPChart);
        this.TQXLChart = (LineChartView) this.findViewById(R.id.TQXLChart);
        this.XLChart = (LineChartView) this.findViewById(R.id.XLChart);
    }

    @Override
    public void onIsShowingPara(Map<String, String> bean) {
        // A section is hidden only when its flag is exactly "0"; a missing key or any other value
        // leaves it showing, and nothing here makes a hidden section visible again. For example,
        // {"WEIGHT":"0","TQXY":"1"} hides the weight title, chart and tz_label but keeps the TQBP
        // section.
        if (bean.get("WEIGHT") != null && bean.get("WEIGHT").equals("0")) {
            this.findViewById(R.id.weight_title).setVisibility(View.GONE);
            this.findViewById(R.id.weightChart).setVisibility(View.GONE);
            this.findViewById(R.id.tz_label).setVisibility(View.GONE);
        }
        // The TQXY flag controls the TQBP views and THXY controls the BP views, so the flag keys
        // do not match the view ids.
        if (bean.get("TQXY") != null && bean.get("TQXY").equals("0")) {
            this.findViewById(R.id.TQBP_title).setVisibility(View.GONE);
            this.findViewById(R.id.TQBPChart).setVisibility(View.GONE);
            this.findViewById(R.id.tqbp_label).setVisibility(View.GONE);
        }
        if (bean.get("THXY") != null && bean.get("THXY").equals("0")) {
            this.findViewById(R.id.BP_title).setVisibility(View.GONE);
            this.findViewById(R.id.BPChart).setVisibility(View.GONE);
            this.findViewById(R.id.bp_label).setVisibility(View.GONE);
        }
        // The two XL sections have no label view, so only the title and the chart are hidden.
        if (bean.get("TQXL") != null && bean.get("TQXL").equals("0")) {
            this.findViewById(R.id.TQXL_title).setVisibility(View.GONE);
            this.findViewById(R.id.TQXLChart).setVisibility(View.GONE);
        }
        if (bean.get("THXL") != null && bean.get("THXL").equals("0")) {
            this.findViewById(R.id.XL_title).setVisibility(View.GONE);
            this.findViewById(R.id.XLChart).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        // Passes the same string to the title and to the module log call before inflating the
        // layout that holds the chart ids read in initView.
        this.title("生命体征").uploadModuleLog("生命体征").setContentView(R.layout.heal_app_graph_activity);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        String brid;
        // A BRID passed in the intent takes precedence over the one held by Patient, so this
        // screen can show a patient other than the current one.
        if (this.getIntent().getStringExtra("BRID") != null) {
            brid = this.getIntent().getStringExtra("BRID");
        } else {
            brid = Patient.getBrid() + "";
        }
        // Asks the hospital service's getGraphData for the chosen BRID with DAY fixed at "5";
        // parameters are given as alternating name and value entries.
        return new CXFServiceBean("getGraphData"
                , new String[]{"BRID", brid, "DAY", "5"}
        ).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onGraphLine(List<AxisValue> axisXValues, List<Line> weightLines, List<Line> tqbpLines
            , List<Line> bpLines, List<Line> tqxlLines, List<Line> xlLines) {
        // Only the weight chart gets a value formatter, set to one decimal digit; the other four
        // use the builder's default. All five share axisXValues, so their points line up by row
        // index.
        new LineChart.Builder(this.weightChart, weightLines).setAxisXValues(axisXValues).setHasXAxis(true)
                .setFormatter(new SimpleLineChartValueFormatter(1)).build();
        new LineChart.Builder(this.TQBPChart, tqbpLines).setAxisXValues(axisXValues).setHasXAxis(true).build();
        new LineChart.Builder(this.BPChart, bpLines).setAxisXValues(axisXValues).setHasXAxis(true).build();
        new LineChart.Builder(this.TQXLChart, tqxlLines).setAxisXValues(axisXValues).setHasXAxis(true).build();
        new LineChart.Builder(this.XLChart, xlLines).setAxisXValues(axisXValues).setHasXAxis(true).build();
        // The flags are fetched after the charts are built, so onIsShowingPara hides sections that
        // already hold data; this fetch repeats on every refresh.
        this.vitalSignPresenter.getVitalSignPara();
    }

}
