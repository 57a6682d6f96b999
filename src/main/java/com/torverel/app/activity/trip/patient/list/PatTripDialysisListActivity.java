/*
 * Shows a patient's travel dialysis requests in two swipeable tabs, pending and processed, each
 * backed by its own fragment. The toolbar action opens PatTripDialysisActivity to add a request,
 * and the result comes back to onActivityResult. On RESULT_OK, the custom FragmentAdapter makes
 * the ViewPager drop and rebuild every page, so each fragment reloads its list.
 */
package com.torverel.app.activity.trip.patient.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.trip.patient.deal.PatTripDialysisDeal;
import com.torverel.app.activity.trip.patient.detail.PatTripDialysisActivity;
import com.torverel.app.activity.trip.patient.require.PatTripDialysisRequire;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.base.toolbar.UnderLineType;

import java.util.ArrayList;
import java.util.List;

public class PatTripDialysisListActivity extends BaseActivity {

    /**
     * Kept as a field so onActivityResult can trigger the page refresh.
     */
    private FragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before init(), because init() looks up the ViewPager and
        // TabLayout in this layout.
        title("旅游透析记录").operate("增加").toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION).underLine(UnderLineType.INVISIBLE).uploadModuleLog("旅游透析列表(病人端)").setContentView(R.layout.heal_app_pat_trip_dialysis_list_activity);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child started for result that returns RESULT_OK
        // refreshes both tabs. This includes the detail screen opened from a list row, since the
        // presenter starts it through this activity.
        switch (resultCode) {
            case RESULT_OK:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // No extras are passed, unlike the list-row path, so the detail screen starts empty.
        Intent Pat_TripDialysisActivity_intent = new Intent(context, PatTripDialysisActivity.class);
        startActivityForResult(Pat_TripDialysisActivity_intent, AppConstant.ADDTRIPDIALYSIS_REQUESTCODE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
    }

    private void init() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        List<Fragment> fragments = new ArrayList<>();
        // Titles and fragments are matched by index, so both must keep the same length and order.
        String[] titles = {"待处理申请", "已处理申请",};
        fragments.add(new PatTripDialysisRequire());
        fragments.add(new PatTripDialysisDeal());
        TabLayout mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;
        /**
         * Number of pages still to be reported as POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int mChildCount;

        FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before calling super, because the ViewPager asks getItemPosition about each
            // existing page while it handles the change.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // Forces the pages to be recreated after notifyDataSetChanged()
        @Override
        public int getItemPosition(Object object) {
            int i;
            // With two pages the count starts at 2, so the first two calls return POSITION_NONE
            // and later calls fall back to the default. Each POSITION_NONE page is detached and
            // reattached, so its onCreateView runs again and the list is fetched anew.
            if (mChildCount > 0) {
                mChildCount--;
                i = POSITION_NONE;
            } else {
                i = super.getItemPosition(object);
            }
            return i;
        }
    }
}
