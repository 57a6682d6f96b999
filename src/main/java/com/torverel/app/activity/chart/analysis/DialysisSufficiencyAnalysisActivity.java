/*
 * Shows a pager of pie charts, one page per key indicator, and lets the user re-query them over a
 * chosen date range. On creation it builds DialysisSufficiencyAnalysisPresenter, which fetches the
 * indicator list and hands back a filled adapter through onKeyIndicator. The toolbar operation
 * opens two chained date pickers, start then end. A valid pair is pushed into the presenter with
 * updateDate, and the adapter is then refreshed so each page re-requests its data for the new
 * range. The presenter keeps the date range, so updateDate has to come before the refresh.
 */
package com.torverel.app.activity.chart.analysis;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.pager.MPagerAdapter;

import java.util.Map;

public class DialysisSufficiencyAnalysisActivity extends BaseActivity implements DialysisSufficiencyAnalysisView {

    private ViewPager viewPager;
    private DialysisSufficiencyAnalysisPresenter sufficiencyAnalysisPresenter;
    /**
     * Stays null when the indicator list comes back empty, since the presenter then never calls
     * onKeyIndicator.
     */
    private MPagerAdapter<Map<String, String>> pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("充分性统计").operate("查询")
                .toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .uploadModuleLog("充分性统计")
                .setContentView(R.layout.heal_app_sufficiency_analysis_activity);
        // init runs after setContentView because it looks up the pager in the inflated layout.
        init();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The presenter casts this activity to Context for inflation and legend building, so it
        // must receive the activity itself.
        sufficiencyAnalysisPresenter = new DialysisSufficiencyAnalysisPresenter(this);
        sufficiencyAnalysisPresenter.getKeyIndicatorWithSection();
    }

    @Override
    public void onToolBarOperateClick(final View view) {
        new MPopupWindow().datePickerPopupWindow(context, view, "查询开始时间", new MPopupWindow.OnDatePickerListener() {
            @Override
            public void onDatePicker(String date) {
                // The time suffix gives both bounds the same form as the presenter's default
                // range, whose page titles keep only the first ten characters.
                final String date1 = date + " 00:00:00";
                // The end picker opens only after a start date is chosen, and its listener reads
                // date1 captured from the enclosing callback.
                new MPopupWindow().datePickerPopupWindow(context, view, "查询结束时间", new MPopupWindow.OnDatePickerListener() {
                    @Override
                    public void onDatePicker(String date) {
                        String date2 = date + " 00:00:00";
                        // When compare_date returns true, the range is rejected with a toast and
                        // nothing is queried.
                        if (CommonUtil.compare_date(date1, date2)) {
                            MToast.makeText("查询的开始时间不能迟于结束时间！");
                        } else if (!date1.equals("") && !date2.equals("")) {
                            // updateDate only stores the two strings; the new range takes effect
                            // when the pages are rebuilt below.
                            sufficiencyAnalysisPresenter.updateDate(date1, date2);
                            // pagerAdapter is set once onKeyIndicator has run. Refreshing reruns
                            // convert, which rebuilds every page with the new range.
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onKeyIndicator(MPagerAdapter<Map<String, String>> pagerAdapter) {
        // The adapter is also kept in the field so that later date changes can refresh it.
        viewPager.setAdapter(this.pagerAdapter = pagerAdapter);
    }
}
