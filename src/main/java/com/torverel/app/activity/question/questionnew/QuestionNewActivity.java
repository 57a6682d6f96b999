package com.torverel.app.activity.question.questionnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mellarix.pickphotoview.PickPhotoView;
import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.question.QuestionContactActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.app.base.toolbar.ToolBarBackListener;
import com.torverel.common.util.SerializableUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;

import java.util.List;
import java.util.Map;

/**
 * 提问
 */

public class QuestionNewActivity extends ServiceProgressActivity implements QuestionNewView {
    private QuestionNewPresenter questionNewPresenter;
    private EditText question_detail;
    private TextView contact_text;
    private CustomAdapter<Object> adapter;
    /**
     * Comma-joined DOCNO values of the chosen doctors. Empty means no recipient, which blocks
     * submit; it is also passed to the contact screen as the current selection.
     */
    private String toDoc = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("我要提问")
                .toolBarBackType(ToolBarBackListener.ToolBarBackType.CUSTOM)
                .uploadModuleLog("新增问题")
                .setContentView(R.layout.heal_app_question_new_activity);
        init();
    }

    @Override
    public void onToolBarBackClick(View v) {
        super.onToolBarBackClick(v);
        // The presenter closes the screen directly, or first shows a confirm dialog when edits
        // were made.
        questionNewPresenter.activityFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the presenter's dismiss call returns true, back only closes the image viewer.
        // Otherwise the first back press, not repeats, starts the finish flow. Returning true
        // consumes every key, so the default back handling never runs.
        if (!questionNewPresenter.imageShown()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                questionNewPresenter.activityFinish();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first: the contact pick arrives as RESULT_OK and is told apart by
        // requestCode, while a photo pick is recognised by PickPhotoView.PICK_RESULT_CODE whatever
        // the requestCode.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case AppConstant.ADD_CONTACT://联系人结果
                        SerializableUtil collection = (SerializableUtil) data.getExtras().get("LIST");
                        List<Map<String, String>> list = (List<Map<String, String>>) collection.getCollection();
                        toDoc = list.get(0).get("DOCNO");
                        String name = list.get(0).get("DOCNAME");
                        if (list.size()>1){
                            for (int i=1;i<list.size();i++){
                                toDoc = toDoc + ","+ list.get(i).get("DOCNO");
                                name = name + ","+ list.get(i).get("DOCNAME");
                            }
                        }
                        contact_text.setText(name);
                        break;
                }
                break;
            case PickPhotoView.PICK_RESULT_CODE://相册回调
                // Picked paths go in at index 0, so the add-picture placeholder stays the last
                // entry, and the adapter is refreshed with the whole list.
                List<Object> list = (List<Object>) data.getSerializableExtra("intent_img_list_select");
                adapter.updateView(questionNewPresenter.addAllBitmap(0, list));
                questionNewPresenter.setDataChanged(true);
                break;
        }

    }

    /**
     * 点击控件监听事件处理
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.contact_button:
                    addIntent(new Intent(context, QuestionContactActivity.class))
                            .putString("DOCNO", toDoc)
                            .openActivityForResult(AppConstant.ADD_CONTACT);
                    break;
                case R.id.question_submit:
                    // Text made only of whitespace counts as empty, and this check runs before the
                    // recipient check.
                    if (question_detail.getText().toString().trim().equals("")){
                        MToast.makeText("内容不能为空！");
                    }else if (toDoc.equals("")){
                        MToast.makeText("请添加发送对象！");
                    }else {
                        // The five image fields go as empty strings and the main question id as
                        // "0". The photos are uploaded separately once the question has been
                        // saved.
                        questionNewPresenter.saveQuestion(Patient.getPatID()+"",Hospital.getHosID()+"",question_detail.getText().toString().trim(),"",
                                "","","","",toDoc,"0");
                    }

                    break;
            }
        }
    };

    /**
     * 自定义TextWatcher
     */
    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
            //置入数据修改标记
            questionNewPresenter.setDataChanged(true);
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        question_detail = (EditText) findViewById(R.id.question_detail);
        question_detail.addTextChangedListener(new MMTextWatcher());
        findViewById(R.id.question_submit).setOnClickListener(onClickListener);
        contact_text = (TextView) findViewById(R.id.contact_text);
        findViewById(R.id.contact_button).setOnClickListener(onClickListener);
        // The presenter is created after the views are bound, because its init calls onBitmaps,
        // which looks up the grid.
        questionNewPresenter=new QuestionNewPresenter(this);
        questionNewPresenter.init();
    }
    @Override
    public void onBitmaps(CustomAdapter<Object> adapter) {
        GridView view=(GridView)findViewById(R.id.list);
        // Kept so onActivityResult can refresh the grid after a photo pick.
        this.adapter=adapter;
        view.setAdapter(adapter);
    }
}
