/*
 * Shows patient schedules as pager pages, one per scheduled day. init asks AllPatientPlanPresenter
 * for the week's plan, and the presenter calls back onMPagerAdapter with the built adapter and the
 * page to open.
 */
package com.torverel.app.activity.doctor.patplan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.custom.widget.adapter.pager.MPagerAdapter;

import java.util.Map;

/**
 * <pre>
 *     病人排班
 * </pre>
 */

public class AllPatientPlanActivity extends BaseActivity implements AllPatientPlanView {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("病人排班")
                .uploadModuleLog("病人排班")
                .setContentView(R.layout.heal_app_doc_pat_plan);
        init();
    }


    @Override
    public void onMPagerAdapter(MPagerAdapter<Map<String, String>> adapter, int flag) {
        viewPager.setAdapter(adapter);
        // The adapter is set before the current item, so the index refers to that adapter's pages.
        viewPager.setCurrentItem(flag);
    }


    /**
     * 初始化页面
     */
    private void init() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        new AllPatientPlanPresenter(this).getSystemPlanModel();
    }
}
