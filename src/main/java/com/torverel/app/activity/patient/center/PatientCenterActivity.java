/*
 * Shows one patient's summary screen from a string map passed in the launching Intent under "MAP",
 * and sends taps to chart, report and schedule screens or to the phone dialer. onCreate sets the
 * title, logs the module and sets the content view before it calls init, so every view lookup in
 * init relies on that order. init fills the header text, attaches the shared click listener to
 * each row, starts a service call whose callback later writes the diagnosis line, and shows a
 * cached head picture, looking in memory first and then on disk. The dataMap field is filled in
 * init and then read by both init and the click listener.
 */
package com.torverel.app.activity.patient.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.activity.chart.sufficiency.DialysisSufficiencyActivity;
import com.torverel.app.activity.chart.vital.VitalSignActivity;
import com.torverel.app.activity.patient.examine.list.PatExamineListActivity;
import com.torverel.app.activity.patient.inspect.list.PatInspectListActivity;
import com.torverel.app.activity.patient.plan.PatPlanActivity;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.cache.DiskLruCacheUtil;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.CircleImageView;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

public class PatientCenterActivity extends BaseActivity {

    /**
     * Parallel arrays: the title at each of the eight indexes goes with the drawable at the same
     * index in picID.
     */
    private String[] title = {"生命体征", "透析充分性", "检验报告", "检查报告", "排班查询", "手机号码", "联系电话", "相关电话"};
    private int[] picID = {R.drawable.img_graph_info, R.drawable.img_dialysis_sufficiency, R.drawable.img_examine2, R.drawable.img_inspect2, R.drawable.img_pat_plan, R.drawable.img_phone_call, R.drawable.img_phone_call, R.drawable.img_phone_call};
    private PatientCenterModel patientCenterModel = new PatientCenterModel();
    /**
     * Assigned once in init from the Intent extras; the click listener later reads BRID and the
     * three phone keys from it.
     */
    private Map<String, String> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title and uploadModuleLog each return an object that the next call is chained on; the
        // layout must be set here, before init looks up any view.
        title("病人中心").uploadModuleLog("病人中心").setContentView(R.layout.heal_app_patient_center_activity);

        init();

    }

    /***
     * 添加诊断信息
     */
    private void getPatientBRZD(String BRID) {
        // Sends getPatientBRZD with BRID as a key/value pair, marked with the HOSPITAL service
        // type and the DUPLICATE task setting.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getPatientBRZD", new String[]{"BRID", BRID}).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE);
        RetrofitAppService.invokeService(cxfServiceBean, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> ACTDATALIST) {

                // The view is looked up only when the reply arrives; a reply without BRZD shows
                // the label followed by "null", because Java concatenation renders a null value
                // that way.
                TextView patientBRZD = (TextView) findViewById(R.id.patientBRZD);
                patientBRZD.setText("诊断：" + ACTDATALIST.get("BRZD"));
            }
        });
    }

    /**
     * One listener serves every tappable row and switches on the view id: the five report and
     * chart rows open a screen with BRID as a string extra, and the three phone rows open the
     * dialer.
     */
    private MOnClickListener layoutOnClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.vital_sign_layout: //生命体征
                    addIntent(new Intent(context, VitalSignActivity.class)).putString("BRID", dataMap.get("BRID")).openActivity();
                    break;
                case R.id.dialysis_sufficiency_layout: //透析充分性
                    addIntent(new Intent(context, DialysisSufficiencyActivity.class)).putString("BRID", dataMap.get("BRID")).openActivity();
                    break;
                case R.id.examine_layout: //检验报告
                    addIntent(new Intent(context, PatExamineListActivity.class)).putString("BRID", dataMap.get("BRID")).openActivity();
                    break;
                case R.id.inspect_layout: //检查报告
                    addIntent(new Intent(context, PatInspectListActivity.class)).putString("BRID", dataMap.get("BRID")).openActivity();
                    break;
                case R.id.patplan_layout://排班查询
                    addIntent(new Intent(context, PatPlanActivity.class)).putString("BRID", dataMap.get("BRID")).openActivity();
                    break;
                case R.id.sjhm_layout://手机号码
                    // ACTION_DIAL only fills the dialer with the number and the user still places
                    // the call; this row gets the listener only when init found a non-blank SJHM.
                    Intent sjhm = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataMap.get("SJHM")));
                    sjhm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(sjhm);
                    break;
                case R.id.lxdh_layout:  //联系电话
                    Intent lxdh = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataMap.get("LXDH")));
                    lxdh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lxdh);
                    break;
                case R.id.xgdh_layout:  //相关电话
                    Intent xgdh = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataMap.get("XGDH")));
                    xgdh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(xgdh);
                    break;
            }
        }
    };

    /**
     * 页面初始化
     */
    private void init() {

        /***
         * 获得图片缓存
         */
        LruCacheUtil lruCacheUtil = LruCacheUtil.getInstance;

        /***
         * 获取硬盘缓存
         */
        DiskLruCacheUtil diskLruCacheUtil = new DiskLruCacheUtil(context);

        Intent intent = getIntent();
        // Expects a SerializableUtil under "MAP" whose collection is a String-to-String map; the
        // cast is unchecked, and a missing extra or a wrong type throws here before any view is
        // filled.
        dataMap = (Map<String, String>) ((SerializableUtil) intent.getExtras().get("MAP")).getCollection();

        Log.e("dataMap", dataMap.toString());

        /***
         * 判断联系方式为空则不显示
         */
        if (dataMap.get("SJHM") != null && dataMap.get("SJHM").trim().length() > 0) {
            // Each phone row is labelled and made clickable only when its value is non-null and
            // not blank after trimming, so a value of "  " leaves the row unlabelled and without a
            // listener; the row id must name a TextView for this cast to work.
            TextView textView = (TextView) findViewById(R.id.sjhm_layout);
            textView.setText("手机号码：" + dataMap.get("SJHM"));
            findViewById(R.id.sjhm_layout).setOnClickListener(layoutOnClickListener);
        }
        if (dataMap.get("LXDH") != null && dataMap.get("LXDH").trim().length() > 0) {
            TextView textView = (TextView) findViewById(R.id.lxdh_layout);
            textView.setText("联系电话：" + dataMap.get("LXDH"));
            findViewById(R.id.lxdh_layout).setOnClickListener(layoutOnClickListener);
        }
        if (dataMap.get("XGDH") != null && dataMap.get("XGDH").trim().length() > 0) {
            TextView textView = (TextView) findViewById(R.id.xgdh_layout);
            textView.setText("相关电话：" + dataMap.get("XGDH"));
            findViewById(R.id.xgdh_layout).setOnClickListener(layoutOnClickListener);
        }

        // The five navigation rows get the listener unconditionally, because they only pass BRID
        // on.
        findViewById(R.id.vital_sign_layout).setOnClickListener(layoutOnClickListener);
        findViewById(R.id.dialysis_sufficiency_layout).setOnClickListener(layoutOnClickListener);
        findViewById(R.id.examine_layout).setOnClickListener(layoutOnClickListener);
        findViewById(R.id.inspect_layout).setOnClickListener(layoutOnClickListener);
        findViewById(R.id.patplan_layout).setOnClickListener(layoutOnClickListener);

        /***
         * 头像
         */
        CircleImageView head = (CircleImageView) findViewById(R.id.head);

        /***
         * PATIENTINFO
         */
        TextView patientInfo = (TextView) findViewById(R.id.patientInfo);
        // Missing keys appear as "null" in the joined line; for example, an absent AGE gives
        // "null岁" at the end.
        patientInfo.setText(dataMap.get("BRXM") + "，" + dataMap.get("BRXB") + "，" + dataMap.get("AGE") + "岁");
        /***
         * 判断状态
         */
        TextView patientZBLB = (TextView) findViewById(R.id.patientZBLB);
        // equals is called directly on BRZT, so that key must be present; when it is the literal
        // "未排班", only that text is shown, and otherwise ZBLB, BRCH, TXFS and BRZT are joined with
        // their unit suffixes.
        if (dataMap.get("BRZT").equals("未排班")) {
            patientZBLB.setText(dataMap.get("BRZT"));
        } else {
            patientZBLB.setText(dataMap.get("ZBLB") + "班，" + dataMap.get("BRCH") + "床，" + dataMap.get("TXFS") + "，" + dataMap.get("BRZT"));
        }

        /***
         * 病案号显示
         */
        TextView patientZYH = (TextView) findViewById(R.id.patientZYH);

        // BAHM is shown behind the 住院号 label even though the nearby comment calls it the case
        // number.
        patientZYH.setText("住院号：" + dataMap.get("BAHM"));

        /***
         * Init添加诊断信息
         */
        getPatientBRZD(dataMap.get("BRID"));

        // The cache key is built from BRXM alone, not from BRID, so patients with the same BRXM
        // value resolve to the same cached picture.
        String keyPatName = "PATNAME" + dataMap.get("BRXM");
        /***
         * 判断是否有图片保存，有则显示
         */
        if (lruCacheUtil.getBitmapFromMemCache(keyPatName) != null) {
            // Memory is checked before disk; if neither cache holds the key, the head view keeps
            // whatever image the layout gave it.
            head.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(keyPatName));
        } else if (diskLruCacheUtil.getBitmapFromDiskCache(keyPatName) != null) {
            head.setImageBitmap(diskLruCacheUtil.getBitmapFromDiskCache(keyPatName));
        }
    }
}
