/*
 * Shows a daily dialysis summary as a grid for one day, starting from the current date. The
 * activity acts as the view: it asks DocTodayDialysisPresenter for data, and the presenter later
 * hands back a ready adapter through onDialysisInfo. Loading and the date slider are enabled only
 * when the hospital service has an address and a port. Otherwise the slider is hidden and a toast
 * is shown.
 */
package com.torverel.app.activity.doctor.dialysis;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.common.util.DateUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ScrollGridView;
import com.torverel.custom.widget.SliderCalendar;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class DocTodayDialysisActivity extends BaseActivity implements DocTodayDialysisView {

    private ScrollGridView home_pat_gridView;
    private TextView home_date;
    /**
     * Request form of the selected day in the short date format. It is kept apart from the text in
     * home_date, which uses the Chinese short format.
     */
    private String date;
    private DocTodayDialysisPresenter docTodayDialysisPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("透析日报").uploadModuleLog("透析日报")
                .setContentView(R.layout.heal_app_today_dialysis_activity);
        init();
    }

    @Override
    public void onDialysisInfo(CustomAdapter<Map<String, Object>> adapter) {
        home_pat_gridView.setAdapter(adapter);
    }

    private void init() {
        home_pat_gridView = (ScrollGridView) findViewById(R.id.home_pat_gridView);
        home_date = (TextView) findViewById(R.id.home_date);
        date = DateUtil.getShortDateFormat(new Date());
        home_date.setText(DateUtil.getChinaShortDateFormat(new Date()));
        docTodayDialysisPresenter = new DocTodayDialysisPresenter(this);
        SliderCalendar sliderCalendar = (SliderCalendar) findViewById(R.id.sliderCalendar);

        // Both an address and a nonzero port are required; with either one missing, no request is
        // ever sent and the grid stays empty.
        if (!Hospital.getServiceIP().equals("") && Hospital.getServicePort() != 0) {
            sliderCalendar.setVisibility(View.VISIBLE);
            sliderCalendar.setOnDatePassBack(new SliderCalendar.OnDatePassBack() {
                @Override
                public void onDateBack(Calendar dateCalendar) {
                    date = DateUtil.getShortDateFormat(dateCalendar.getTime());
                    home_date.setText(DateUtil.getChinaShortDateFormat(dateCalendar.getTime()));
                    docTodayDialysisPresenter.getTodayDialysisInfo(date);
                }
            });
            // Initial load for today; every later load comes from the slider callback above.
            docTodayDialysisPresenter.getTodayDialysisInfo(date);
        } else {
            sliderCalendar.setVisibility(View.GONE);
            MToast.makeText("医院服务未对外开放或服务地址、端口有误！");
        }
    }

}
