package com.torverel.app.activity.trip.doctor.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torverel.app.R;
import com.torverel.app.activity.trip.doctor.deal.DocTripDialysisDeal;
import com.torverel.app.activity.trip.doctor.require.DocTripDialysisRequire;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.toolbar.UnderLineType;

import java.util.ArrayList;
import java.util.List;

/**
 * The hospital's travel dialysis requests in two tabs: pending requests and handled ones. Each
 * tab loads its list (getTravelDialyseList_doctor) and opens DocTripDialysisActivity for a row.
 */
public class DocTripDialysisListActivity extends BaseActivity {

    private FragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("旅游透析申请").underLine(UnderLineType.INVISIBLE).uploadModuleLog("旅游透析列表(医护端)").setContentView(R.layout.heal_app_doc_trip_dialysis_list_activity);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pending request handled in the detail screen (RESULT_OK) has moved to the other tab,
        // so both tabs are rebuilt and load their lists again.
        switch (resultCode) {
            case RESULT_OK:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void init() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        List<Fragment> fragments = new ArrayList<>();
        // Same order as the fragments below.
        String[] titles = {"待处理申请", "已处理申请"};
        fragments.add(new DocTripDialysisRequire());
        fragments.add(new DocTripDialysisDeal());
        TabLayout mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;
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
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // POSITION_NONE once per page after notifyDataSetChanged, so each fragment's view is
        // rebuilt and its list fetched again.
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }
}
