/*
 * Shows a staff member's profile built entirely from a string map passed in the launching intent
 * under the key "MAP", wrapped in a SerializableUtil. The photo and hospital background are Base64
 * strings decoded to bitmaps, while name, hospital, title and biography fill text views. The title
 * bar's back view finishes the screen with a slide-out animation.
 */
package com.torverel.app.activity.hospital.intro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.SerializableUtil;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.Map;

/**
 * 医护人员介绍
 */

public class HosDoctorIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("医护人员介绍").uploadModuleLog("医护人员介绍")
                .setContentView(R.layout.heal_app_doc_intro_activity);
        init();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Precondition: the intent carries a "MAP" extra whose collection is a Map<String,
        // String>, otherwise the casts fail.
        SerializableUtil serializableUtil = (SerializableUtil) bundle.get("MAP");
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) serializableUtil.getCollection();
        // An empty EMPPHOTO falls back to the default head image instead of being decoded.
        if (!map.get("EMPPHOTO").equals("")) {
            Bitmap DocHead = CommonUtil.base64ToBitmap(map.get("EMPPHOTO"));
            //设置内容区域的图片
            ((ImageView) findViewById(R.id.doc_head)).setImageBitmap(DocHead);
        }else{
            ((ImageView) findViewById(R.id.doc_head)).setImageResource(R.drawable.image_user_head);
        }
        Bitmap HosBack = CommonUtil.base64ToBitmap(map.get("HOSBACK"));
        ((ImageView) findViewById(R.id.hospital_back)).setImageBitmap(HosBack);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.doc_name)).setText(map.get("DOCNAME"));
        ((TextView) findViewById(R.id.hos_name)).setText(map.get("HOSNAME"));
        //设置内容区域的职称
        ((TextView) findViewById(R.id.doc_rank)).setText(map.get("EMPZC"));
        //设置内容区域的简介
        ((ExpandableTextView) findViewById(R.id.expand_text_view)).setText(map.get("EMPJS"));
    }

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.title_bar_back:
                    // finish comes before overridePendingTransition so the slide-out exit
                    // animation applies to this closing activity; 0 means no enter animation for
                    // the screen underneath.
                    finish();
                    overridePendingTransition(0, R.anim.slide_right_out);
                    break;
            }
        }
    };
}
