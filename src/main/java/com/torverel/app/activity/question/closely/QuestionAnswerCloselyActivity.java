/*
 * Lets a patient or family member post a follow-up question, or a nurse or doctor post an answer,
 * under an existing question. init reads the question id and target doctor from the intent extras,
 * sets the labels for the user's role and keeps a live character counter. On submit, the trimmed
 * text goes to the presenter's saveQuestion or saveAnswer, chosen by the same role check. The
 * presenter closes the screen when the server reports success.
 */
package com.torverel.app.activity.question.closely;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MToast;

/**
 * 名称:问答追问Activity
 */
public class QuestionAnswerCloselyActivity extends ServiceProgressActivity implements QuestionAnswerCloselyView {
    private QuestionAnswerCloselyPresenter questionAnswerCloselyPresenter;
    /**
     * Filled from the "QUESTIONID" extra. It is sent as the parent question in both the question
     * and the answer call, and is null if the extra is absent.
     */
    private String MainQuestionId;
    private String toDoc;
    private EditText question_detail;
    private MOnClickListener onClickListener = new MOnClickListener() {

        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.question_submit:
                    // Text that is empty or only whitespace shows a toast and sends nothing. Text
                    // from a role other than the four checked also sends nothing.
                    if (!question_detail.getText().toString().trim().equals("")) {
                        if (User.getRoleType().equals(RoleType.PATIENT.typeVal()) ||
                                User.getRoleType().equals(RoleType.FAMILY.typeVal())) {
                            // The five image slots are passed as empty strings because this screen
                            // offers no attachments.
                            questionAnswerCloselyPresenter.saveQuestion("" + Patient.getPatID(), "" + Hospital.getHosID(),
                                    question_detail.getText().toString().trim(), "", "", "", "", "", toDoc, MainQuestionId);
                        } else if (User.getRoleType().equals(RoleType.NURSE.typeVal()) ||
                                User.getRoleType().equals(RoleType.DOCTOR.typeVal())) {
                            questionAnswerCloselyPresenter.saveAnswer(Doctor.getDocNO(), "" + Hospital.getHosID(),
                                    question_detail.getText().toString().trim(), MainQuestionId);
                        }
                    } else {
                        MToast.makeText("内容不能为空！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, before init, because init looks up every view by id.
        uploadModuleLog("问答追问、追答").setContentView(R.layout.heal_app_question_closely_activity);
        init();
    }

    private void init() {
        // Created before the submit listener is attached, so a click always finds a presenter.
        questionAnswerCloselyPresenter = new QuestionAnswerCloselyPresenter(this);

        question_detail = (EditText) findViewById(R.id.question_detail);
        //获取数据
        MainQuestionId = getIntent().getStringExtra("QUESTIONID");
        toDoc = getIntent().getStringExtra("TODOC");

        findViewById(R.id.question_submit).setOnClickListener(onClickListener);
        if (User.getRoleType().equals(RoleType.PATIENT.typeVal()) ||
                User.getRoleType().equals(RoleType.FAMILY.typeVal())) {
            ((TextView) findViewById(R.id.title_bar_title)).setText("追问");
            ((TextView) findViewById(R.id.question_title)).setText("追问内容");
        } else if (User.getRoleType().equals(RoleType.NURSE.typeVal()) ||
                User.getRoleType().equals(RoleType.DOCTOR.typeVal())) {
            ((TextView) findViewById(R.id.title_bar_title)).setText("回答");
            ((TextView) findViewById(R.id.question_title)).setText("回答内容");
        }
        ((EditText) findViewById(R.id.question_detail)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.question_num)).setText(((EditText) findViewById(R.id.question_detail)).getText().toString().length() + "/1000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
