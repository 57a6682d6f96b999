/*
 * Hosts the add or view screen for a lab sheet as two tabs: the form fragment first and the image
 * fragment second. The JYXH and QRBZ extras, each defaulting to "0", are pushed into both
 * fragments before they are added; a QRBZ of "1" removes the save action. Save builds a map from
 * the form, checks the required fields and the image, adds patient and device fields, and hands it
 * to PatImageFTPresenter. On success the picture is cached and the screen closes with RESULT_OK.
 * onActivityResult routes a picked photo to the image tab and a picked item to the form tab.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.mellarix.pickphotoview.PickPhotoView;
import com.torverel.app.R;
import com.torverel.app.base.common.AppConstant;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.bitmap.PatImageFTBitmap;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.examine.PatImageFTExamine;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Device;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.base.toolbar.UnderLineType;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.SlideViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatImageFTActivity extends ServiceProgressActivity implements PatImageFTView {

    private String jyxh;
    private PatImageFTBitmap pat_imageFTBitmap;
    private PatImageFTExamine pat_imageFTExamine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar starts with the save action; init may switch it to back-only once QRBZ is
        // read.
        title("新增检验单").operate("保存").toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .underLine(UnderLineType.INVISIBLE)
                .uploadModuleLog("腹透自评(检验单上传)")
                .setContentView(R.layout.heal_app_evaluate_ft_activity);

        init();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so a cancelled photo pick or item pick is ignored.
        if (resultCode == 0) return;

//        选中图片
        if (requestCode == PickPhotoView.PICK_REQUEST_CODE) {
            // Only the first selected path is used; an empty or missing selection changes nothing.
            List<Object> selectPaths = (List<Object>) data.getSerializableExtra("intent_img_list_select");
            if (selectPaths == null || selectPaths.size() == 0) return;
            if (pat_imageFTBitmap != null) {
                pat_imageFTBitmap.setBitmap(selectPaths.get(0).toString());
            }
        }

//        检验项目
        if (resultCode == RESULT_OK && requestCode == AppConstant.IMAGEFTXMMC && null != pat_imageFTExamine) {

            // The item picker returns the name, id and XMMX value; the form shows the name and
            // loads that item's rows for XMMX.
            String zhmc = data.getStringExtra("ZHMC");

            String zhxh = data.getStringExtra("ZHXH");

            String xmmx = data.getStringExtra("XMMX");

            pat_imageFTExamine.setXmmcData(xmmx, zhmc, zhxh);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The image tab gets the key event first; if it returns true, the activity does no default
        // handling.
        if (pat_imageFTBitmap.onKeyDown()) return true;

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null after a toast for the first failing check, in this order: item name and id,
     * hospital, date, image. For example, with an item picked but the hospital empty, the toast
     * names the hospital and nothing is sent.
     */
    private Map<String, String> getSaveMap() {
        Map<String, String> map = pat_imageFTExamine.getSaveMap();

        if (map.get("JYXMMC") == null || map.get("JYXMMC").equals("")
                || map.get("JYXMID") == null || map.get("JYXMID").equals("")) {
            MToast.makeText("检验项目不能为空！");
            return null;
        } else if (map.get("JYYY").equals("")) {
            MToast.makeText("检验医院不能为空！");
            return null;
        } else if (map.get("JYRQ").equals("")) {
            MToast.makeText("检验日期不能为空！");
            return null;
        } else {

            // An empty string means the image tab has no picture to send.
            String bitmapStr = pat_imageFTBitmap.bitmapBase64();

            if (bitmapStr.equals("")) {
                MToast.makeText("检验单图片不能为空！");
                return null;
            }

            map.put("PIC", bitmapStr);

            map.put("METHOD", "savePeritonealNameDetail");

            // Appending "" turns the ids into strings for the string map.
            map.put("BRID", Patient.getBrid() + "");
            map.put("PATID", Patient.getPatID() + "");

            map.put("BUILDMODEL", Device.getBuildModel());
            map.put("CLIENTTYPE", Device.getClientType());
            map.put("OSTYPE", Device.getOSType());
            map.put("BUILDVERSION", Device.getBuildVersion());
        }

        return map;
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // A null map means a check failed and its toast has shown; otherwise the map is built
        // again and sent.
        if (getSaveMap() != null) {
            PatImageFTPresenter patImageFTPresenter = new PatImageFTPresenter(this);
            patImageFTPresenter.savePeritonealNameDetail(getSaveMap());
        }
    }

    /**
     * The picture is cached under "Peritoneal" plus jyxh, so a new sheet with jyxh "0" is stored
     * as "Peritoneal0".
     */
    @Override
    public void onSaveSuccess() {
        if (pat_imageFTBitmap.getBitmap() != null)
            LruCacheUtil.getInstance.addBitmapToMemoryCache("Peritoneal" + jyxh, pat_imageFTBitmap.getBitmap());

    }

    private void init() {
        // A missing extra becomes "0", which the form treats as a new sheet with nothing to load.
        jyxh = getIntent().getStringExtra("JYXH") == null ? "0" : getIntent().getStringExtra("JYXH");

        String qrbz = getIntent().getStringExtra("QRBZ") == null ? "0" : getIntent().getStringExtra("QRBZ");

        // Read-only sheets get a back-only toolbar, so there is no save action to click.
        toolBarType(qrbz.equals("1") ? ToolBarType.TITLE_WITH_BACK : ToolBarType.TITLE_WITH_BACK_AND_OPERATION);

        SlideViewPager viewPager = (SlideViewPager) findViewById(R.id.viewPager);

        List<Fragment> fragments = new ArrayList<>();

        // Both fragments get jyxh and qrbz here, before the adapter attaches them, because the
        // form reads them when its view is created.
        pat_imageFTBitmap = new PatImageFTBitmap();
        pat_imageFTBitmap.jyxh = jyxh;
        pat_imageFTBitmap.qrbz = qrbz;

        pat_imageFTExamine = new PatImageFTExamine();
        pat_imageFTExamine.jyxh = jyxh;
        pat_imageFTExamine.qrbz = qrbz;

        // Titles are indexed like the fragments list: form first, image second.
        String[] titles = {"检验单录入", "检验单图片"};

        fragments.add(pat_imageFTExamine);
        fragments.add(pat_imageFTBitmap);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hides the keyboard on each tab switch so it does not stay open over the other tab.
            CommonUtil.hideSoftInput(context);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the fixed fragment list; getPageTitle uses the same index, so titles needs at least
     * as many entries as fragments.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private String[] titles;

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
    }
}
