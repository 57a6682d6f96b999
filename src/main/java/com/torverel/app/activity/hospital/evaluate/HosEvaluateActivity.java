/*
 * Collects a hospital review: three rating bars for technique, service and environment, a
 * free-text box and an anonymous checkbox, then submits them through HosEvaluatePresenter when the
 * comments button is pressed. Every rating change, text edit or ticking of the checkbox sets
 * dataChanged. Both the toolbar back arrow and the hardware back key go through
 * outWithDataChanged, which asks for confirmation before closing only when that flag is set. The
 * activity passes itself to the presenter, which uses it for the progress indicator and to close
 * the screen after a successful submit.
 */
package com.torverel.app.activity.hospital.evaluate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.app.base.toolbar.ToolBarBackListener;
import com.torverel.common.widget.MDialog;

/**
 * 医院评价
 */

public class HosEvaluateActivity extends ServiceProgressActivity implements HosEvaluateView {

    /**
     * Hold the latest value from each rating bar; they start at 0.0, so a bar never touched is
     * submitted as "0.0".
     */
    private float evaluate_tec_score, evaluate_ser_score, evaluate_env_score;//技术评分，服务评分，环境评分

    private CheckBox evaluate_Anonymous_comments;

    private HosEvaluatePresenter hosEvaluatePresenter;

    /**
     * Only a change to checked counts as an edit; unticking the box leaves dataChanged as it was.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                switch (compoundButton.getId()) {
                    case R.id.evaluate_Anonymous_comments:
                        dataChanged = true;
                        break;
                }
            }
        }
    };

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.evaluate_comments_button:
                    // Anonymous flag sent to the service: 1 when the box is ticked, 0 otherwise.
                    int Anonymous_comments = 0;
                    if (evaluate_Anonymous_comments.isChecked()) {
                        Anonymous_comments = 1;
                    }
                    // Scores go out as float strings, e.g. a rating of 3.5 becomes "3.5" and 4
                    // becomes "4.0"; the patient ID is also turned into a string here while the
                    // hospital ID is passed as an int.
                    hosEvaluatePresenter.makeHospitalComments(Hospital.getHosID(), Patient.getPatID() + "",
                            evaluate_tec_score + "", evaluate_ser_score + "", evaluate_env_score + "",
                            evaluate_edit_text.getText().toString(), Anonymous_comments);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("评价").toolBarBackType(ToolBarBackListener.ToolBarBackType.CUSTOM)
                .uploadModuleLog("医院评价")
                .setContentView(R.layout.heal_app_evaluate_hospital_activity);
        // init must run after setContentView, since it looks up the rating bars, button, edit text
        // and checkbox in this layout.
        init();
    }

    /**
     * 左上角返回监听
     *
     * @param view
     */
    @Override
    public void onToolBarBackClick(View view) {
        super.onToolBarBackClick(view);
        // Leaving by the toolbar arrow takes the same unsaved-changes path as the hardware back
        // key.
        outWithDataChanged();
    }

    private EditText evaluate_edit_text;

    /**
     * Each rating bar gets its own listener instance keyed by that bar's ID, so one class can
     * update the matching score field and label.
     */
    private void init() {
        hosEvaluatePresenter = new HosEvaluatePresenter(this);
        //技术评分
        ((RatingBar) findViewById(R.id.evaluate_tec_rating_bar)).setOnRatingBarChangeListener
                (new myOnRatingBarChangeListener(R.id.evaluate_tec_rating_bar));

        //服务评分
        ((RatingBar) findViewById(R.id.evaluate_ser_rating_bar)).setOnRatingBarChangeListener
                (new myOnRatingBarChangeListener(R.id.evaluate_ser_rating_bar));

        //环境评分
        ((RatingBar) findViewById(R.id.evaluate_env_rating_bar)).setOnRatingBarChangeListener
                (new myOnRatingBarChangeListener(R.id.evaluate_env_rating_bar));

        findViewById(R.id.evaluate_comments_button).setOnClickListener(onClickListener);


        // Kept in a field because the submit click reads its text.
        evaluate_edit_text = (EditText) findViewById(R.id.evaluate_edit_text);
        evaluate_edit_text.addTextChangedListener(new MMTextWatcher());

        evaluate_Anonymous_comments = (CheckBox) findViewById(R.id.evaluate_Anonymous_comments);
        evaluate_Anonymous_comments.setOnCheckedChangeListener(checkedChangeListener);

    }

    /**
     * Set by any rating, text or anonymous-checkbox change and never cleared, so once the user
     * edits anything, leaving asks for confirmation.
     */
    private boolean dataChanged;

    /**
     * 对键盘事件进行重写
     * 物理按键的监听
     *
     * @param keyCode
     * @param event
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is acted on; auto-repeat events from a held key are ignored,
        // so the dialog is not opened again for each repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            outWithDataChanged();
        }
        // Returns false for every key, including back, so this method never reports the event as
        // consumed.
        return false;
    }

    /**
     * If anything was edited, show the leave-with-changes dialog and close only from its callback;
     * otherwise close straight away.
     */
    private void outWithDataChanged() {
        if (dataChanged) {
            MDialog.outWithChangedDialog(context, new MDialog.OnClickCallBackListener() {
                @Override
                public void onClickCallBack() {
                    closeActivity();
                }
            }).show();
            return;
        }
        closeActivity();
    }


    /**
     * The ID given to the constructor, not ratingBar.getId(), picks which score to update; e.g.
     * the listener built with evaluate_env_rating_bar receiving 2.5 sets evaluate_env_score and
     * shows "2.5分".
     */
    private class myOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

        private int id;

        myOnRatingBarChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onRatingChanged
                (RatingBar ratingBar, float rating, boolean fromUser) {
            switch (id) {
                case R.id.evaluate_tec_rating_bar:
                    evaluate_tec_score = rating;
                    ((TextView) findViewById(R.id.evaluate_tec_score_text)).setText
                            (evaluate_tec_score + "分");
                    break;
                case R.id.evaluate_ser_rating_bar:
                    evaluate_ser_score = rating;
                    ((TextView) findViewById(R.id.evaluate_ser_score_text)).setText
                            (evaluate_ser_score + "分");
                    break;
                case R.id.evaluate_env_rating_bar:
                    evaluate_env_score = rating;
                    ((TextView) findViewById(R.id.evaluate_env_score_text)).setText
                            (evaluate_env_score + "分");
                    break;
            }
            // Marked as changed even when the rating did not come from the user, since fromUser is
            // not checked.
            dataChanged = true;

        }
    }

    /**
     * Any change to the comment text marks the form as edited.
     */
    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
            dataChanged = true;
        }
    }

}
