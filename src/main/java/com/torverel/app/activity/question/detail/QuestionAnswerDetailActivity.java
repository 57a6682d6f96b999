/*
 * Shows one question thread: a header built from the map passed in the "MAP" extra, a strip of
 * attached images and the question-and-answer list. init reads the map, then asks the presenter
 * for the images and the conversation, and for nurse or doctor roles also the patient's details.
 * The presenter reports back through onBitmaps, onQuestionData and onPatientInfo. The button opens
 * the follow-up screen; when that returns RESULT_OK, the conversation reloads and this screen also
 * sets RESULT_OK for its caller.
 */
package com.torverel.app.activity.question.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.question.closely.QuestionAnswerCloselyActivity;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MOnItemClickListener;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.ScrollGridView;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemRecyclerAdapter;
import com.torverel.custom.widget.transferImage.TransferImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称:问答的回复、追问列表详情Activity
 */
public class QuestionAnswerDetailActivity extends BaseActivity implements QuestionAnswerDetailView {
    private TextView patientInfo;
    private ScrollGridView horizontalGrid;
    private RecyclerView recyclerView;
    private Map<String, ?> dateMap = new HashMap<>();
    private QuestionAnswerDetailPresenter questionAnswerDetailPresenter;
    private TransferImageUtil transferImageUtil;
    private MOnClickListener onClickListener = new MOnClickListener() {

        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.question_closely:
                    // Passes the two extras QuestionAnswerCloselyActivity reads; the request code
                    // AppConstant.QUESTION is matched again in onActivityResult.
                    addIntent(new Intent(context, QuestionAnswerCloselyActivity.class))
                            .putString("TODOC", dateMap.get("TODOC").toString())
                            .putString("QUESTIONID", dateMap.get("QUESTIONID").toString())
                            .openActivityForResult(AppConstant.QUESTION);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadModuleLog("问答回复详情").setContentView(R.layout.heal_app_question_detail_activity);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code first, so only RESULT_OK combined with the QUESTION request leads
        // to any action.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConstant.QUESTION:
                        // Passes the change on to the screen that opened this one before the list
                        // is fetched again.
                        setResult(RESULT_OK);
                        questionAnswerDetailPresenter.getQuestionAndAnswer(dateMap.get("QUESTIONID").toString());
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because || short-circuits, when dismiss returns true the key is consumed and the default
        // handling is skipped.
        return transferImageUtil.dismiss() || super.onKeyDown(keyCode, event);
    }

    private void init() {
        transferImageUtil = TransferImageUtil.getDefault(context);
        horizontalGrid = (ScrollGridView) findViewById(R.id.horizontalGrid);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // The "MAP" extra must hold a SerializableUtil whose collection is this map; the cast is
        // unchecked.
        dateMap = (Map<String, ?>) ((SerializableUtil) getIntent().getExtras().get("MAP")).getCollection();
        ((TextView) findViewById(R.id.time)).setText(dateMap.get("QUESTIONDATE").toString());
        //加载问答详情信息
        ((TextView) findViewById(R.id.content)).setText("问题描述：" + dateMap.get("QUESTIONDETAIL"));
        patientInfo = (TextView) findViewById(R.id.info);

        questionAnswerDetailPresenter = new QuestionAnswerDetailPresenter(this);
        // Both requests are issued for every role; only the patient-info lookup below depends on
        // the role.
        questionAnswerDetailPresenter.getQuestionBitmap(dateMap.get("QUESTIONID").toString());
        questionAnswerDetailPresenter.getQuestionAndAnswer(dateMap.get("QUESTIONID").toString());

        Button question_closely = (Button) findViewById(R.id.question_closely);
        question_closely.setOnClickListener(onClickListener);
        if (User.getRoleType().equals(RoleType.PATIENT.typeVal()) ||
                User.getRoleType().equals(RoleType.FAMILY.typeVal())) {
            ((TextView) findViewById(R.id.title_bar_title)).setText("提问详情");
            question_closely.setText("提问");
            // The info row is hidden for patient and family roles and filled, once the lookup
            // returns, only for nurse and doctor roles.
            patientInfo.setVisibility(View.GONE);
        } else if (User.getRoleType().equals(RoleType.NURSE.typeVal()) ||
                User.getRoleType().equals(RoleType.DOCTOR.typeVal())) {
            ((TextView) findViewById(R.id.title_bar_title)).setText("回复详情");
            question_closely.setText("回复");
            // The PATNAME value from the map is the only key sent for the lookup.
            questionAnswerDetailPresenter.getPatientInfo(dateMap.get("PATNAME").toString());
            patientInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBitmaps(CustomAdapter<String> adapter, List<String> bitmapUrls, List<Bitmap> thumbnailBitmapList) {
        int size = bitmapUrls.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Widths are dp values times density. With 3 images at density 2.0, the grid is 3 × 94 × 2
        // = 564 px wide and each column is 93 × 2 = 186 px. The column count comes from the list
        // of original URLs, not from the adapter's thumbnail list.
        int gridviewWidth = (int) (size * (74 + 20) * density);
        int itemWidth = (int) (93 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        horizontalGrid.setLayoutParams(params);
        horizontalGrid.setColumnWidth(itemWidth);
        horizontalGrid.setStretchMode(GridView.NO_STRETCH);
        horizontalGrid.setNumColumns(size);
        horizontalGrid.setAdapter(adapter);
        horizontalGrid.setOnItemClickListener(new MMOnItemClickListener(bitmapUrls, thumbnailBitmapList));
    }

    /**
     * Keeps both lists so a tap can open the viewer at the same index, using the thumbnails as
     * placeholders.
     */
    private class MMOnItemClickListener extends MOnItemClickListener {
        private List<String> bitmapUrls;
        private List<Bitmap> thumbnailBitmapList;

        MMOnItemClickListener(List<String> bitmapUrls, List<Bitmap> thumbnailBitmapList) {
            this.bitmapUrls = bitmapUrls;
            this.thumbnailBitmapList = thumbnailBitmapList;
        }

        @Override
        public void onCustomItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The thumbnail list is filled by the presenter's adapter as images load, so the
            // placeholders are whatever bitmaps exist at tap time.
            transferImageUtil.setPosition(position).setPlaceholder(thumbnailBitmapList).show(bitmapUrls);
        }
    }

    @Override
    public void onQuestionData(MultiItemRecyclerAdapter<Map<String, String>> adapter) {
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Stacking from the end lays out the items from the bottom, so the latest entries are in
        // view when the list opens.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onPatientInfo(Map<String, String> dateMap) {
        // This parameter shadows the dateMap field. The age is derived from the "CSNY" value by
        // CommonUtil.
        int age = CommonUtil.getAgeFromDate(dateMap.get("CSNY"));
        // Joins the BRXM and BRXB values, the computed age and the BRZD value into one line.
        patientInfo.setText("提问人：" + dateMap.get("BRXM") + "，" + dateMap.get("BRXB") + "，" + age + "岁，主诊断：" + dateMap.get("BRZD"));
    }
}
