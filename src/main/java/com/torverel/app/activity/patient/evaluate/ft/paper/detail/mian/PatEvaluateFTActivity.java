/*
 * Hosts a two-tab editor for one dialysis self-assessment: a basic-information fragment and a
 * dialysis-plan fragment in a swipeable pager, with a save button in the toolbar. Saving merges
 * both fragments' key/value maps into one map and hands it to a new presenter. When the server
 * accepts the save, the presenter calls onSaveAssess, which gives the returned id to both
 * fragments and clears their changed flags. The hardware back key and the toolbar back button both
 * go through outActivity, which asks for confirmation while either fragment reports unsaved
 * changes.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.dialysis.PatEvaluateFTDialysis;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.info.PatEvaluateFTInfo;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.toolbar.ToolBarBackListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.base.toolbar.UnderLineType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MDialog;
import com.torverel.custom.widget.SlideViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腹透自评
 */

public class PatEvaluateFTActivity extends ServiceProgressActivity implements PatEvaluateFTView
{
    /**
     * Created in init and reassigned by the adapter whenever the pager hands back a restored
     * instance, so save and exit logic read the fragment actually on screen.
     */
    private PatEvaluateFTInfo pat_evaluateFTInfo;
    private PatEvaluateFTDialysis pat_evaluateFTDialysis;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The operate label makes the toolbar's action button the save trigger handled in
        // onToolBarOperateClick.
        title("随访")
            .operate("保存")
            .toolBarBackType(ToolBarBackListener.ToolBarBackType.CUSTOM)
            .toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
            .underLine(UnderLineType.INVISIBLE)
            .uploadModuleLog("腹透自评(随访)")
            .setContentView(R.layout.heal_app_evaluate_ft_activity);
        
        // Must run after setContentView, because init looks up the pager and tab views in the
        // inflated layout.
        init();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press is acted on; auto-repeat events from a held key are ignored so the
        // discard dialog is not stacked.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
            outActivity();
        return false;
    }
    
    /**
     * Shared exit path for the hardware back key and the toolbar back button.
     */
    private void outActivity()
    {
        // If either tab has unsaved edits, the dialog's confirm callback closes the screen;
        // otherwise it closes at once.
        if (pat_evaluateFTInfo.getDataIsChanged() || pat_evaluateFTDialysis.getDataIsChanged())
        {
            MDialog.outWithChangedDialog(context, new MDialog.OnClickCallBackListener()
            {
                @Override
                public void onClickCallBack()
                {
                    closeActivity();
                }
            }).show();
        }
        else
        {
            closeActivity();
        }
    }
    
    /**
     * Called after a successful save: both tabs get the new id, and their flags are reset so a
     * later exit skips the discard prompt.
     */
    @Override
    public void onSaveAssess(String assessId)
    {
        pat_evaluateFTInfo.setAssessID(assessId);
        pat_evaluateFTDialysis.setAssessID(assessId);
        pat_evaluateFTInfo.setDataIsChanged(false);
        pat_evaluateFTDialysis.setDataIsChanged(false);
    }
    
    @Override
    public void onToolBarBackClick(View v)
    {
        super.onToolBarBackClick(v);
        outActivity();
    }
    
    @Override
    public void onToolBarOperateClick(View v)
    {
        // The map is built from the info tab first, so if both tabs supply the same key, the
        // dialysis tab's value wins, e.g. {A=1} plus {A=2} sends A=2.
        Map<String, String> wholeMap = new HashMap<>(pat_evaluateFTInfo.getJsonMap());
        wholeMap.putAll(pat_evaluateFTDialysis.getJsonMap());
        
        // A fresh presenter is made on each save; it holds no state between saves.
        PatEvaluateFTPresenter patEvaluateFTPresenter = new PatEvaluateFTPresenter(this);
        patEvaluateFTPresenter.saveFTAssess(wholeMap);
    }
    
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }
        
        @Override
        public void onPageSelected(int position)
        {
            // Hides the keyboard whenever the user switches tabs, so input from one page does not
            // cover the other.
            CommonUtil.hideSoftInput(context);
        }
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };
    
    private void init()
    {
        SlideViewPager viewPager = ((SlideViewPager) findViewById(R.id.viewPager));
        
        List<Fragment> fragmentViewList = new ArrayList<>();
        pat_evaluateFTInfo = new PatEvaluateFTInfo();
        pat_evaluateFTDialysis = new PatEvaluateFTDialysis();
        // Titles are matched to fragments by index: 0 is basic information and 1 is the dialysis
        // plan.
        String[] mainTitles = {"基本信息录入", "透析方案"};
        
        fragmentViewList.add(pat_evaluateFTInfo);
        fragmentViewList.add(pat_evaluateFTDialysis);
        
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // Fixed mode gives both tabs equal width instead of a scrolling strip.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentViewList, mainTitles);
        
        viewPager.addOnPageChangeListener(onPageChangeListener);
        
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because the tabs are built from the adapter's count and
        // getPageTitle.
        mTabLayout.setupWithViewPager(viewPager);
    }
    
    /**
     * Each constant wraps a fixed string code, returned by typeVal.
     */
    public enum AssessFtType
    {
        FZ("293"),
        SM("261"),
        WN("263"),
        DB("294"),
        XM("260"),
        SY("265"),
        FTY("267"),
        SDK("268"),
        WCK("251"),
        TXFA("203"),
        TXYMC("204"),
        TXYND("211"),
        GND("212");
        
        private String type;
        
        AssessFtType(String type)
        {
            this.type = type;
        }
        
        public String typeVal()
        {
            return type;
        }
    }
    
    /**
     * Serves a fixed, pre-built list of fragments and titles to the pager.
     */
    private class FragmentAdapter extends FragmentPagerAdapter
    {
        private String[] titles;
        private List<Fragment> fragments;
        
        FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles)
        {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }
        
        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }
        
        @Override
        public int getCount()
        {
            return fragments.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The pager may hand back a fragment restored by the manager, so the fields follow it.
            Object item = super.instantiateItem(container, position);
            if (item instanceof PatEvaluateFTInfo)
                pat_evaluateFTInfo = (PatEvaluateFTInfo) item;
            else if (item instanceof PatEvaluateFTDialysis)
                pat_evaluateFTDialysis = (PatEvaluateFTDialysis) item;
            return item;
        }
        
        @Override
        public CharSequence getPageTitle(int position)
        {
            // Indexes the titles array by position, so it needs at least as many titles as
            // fragments.
            return titles[position];
        }
    }
}
