/*
 * Collects a feedback text and any photos the user picks, then hands both to SuggestionPresenter
 * for submission. The presenter owns the image list and the unsaved-changes flag. The activity
 * only wires views and forwards events to it. Setup must run in order: the layout is set before
 * init() looks up views, and the presenter is built there and immediately calls back onBitmaps,
 * which stores the grid adapter that later photo results update. Leaving through the toolbar or
 * the Back key goes through the presenter's activityFinish, which asks for confirmation when
 * anything was changed.
 */
package com.torverel.app.activity.common.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mellarix.pickphotoview.PickPhotoView;
import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.app.base.toolbar.ToolBarBackListener;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;

import java.util.List;

public class SuggestionActivity extends ServiceProgressActivity implements SuggestionView {

    /**
     * Created in init(); every handler below dereferences it, so none may run before onCreate
     * finishes.
     */
    private SuggestionPresenter suggestionPresenter;
    private EditText suggestion_detail;
    /**
     * Received from the presenter through onBitmaps; onActivityResult pushes the grown image list
     * into it.
     */
    private CustomAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("意见反馈")
                .toolBarBackType(ToolBarBackListener.ToolBarBackType.CUSTOM)
                .uploadModuleLog("意见反馈")
                .setContentView(R.layout.heal_app_suggestion_activity);
        init();
    }

    @Override
    public void onToolBarBackClick(View view) {
        super.onToolBarBackClick(view);
        // The super call runs first; the presenter then decides whether to close directly or to
        // show the discard dialog.
        suggestionPresenter.activityFinish();
    }

    /**
     * 传图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled picker leaves the list and the flag
        // untouched.
        if (resultCode != 0 && requestCode == PickPhotoView.PICK_REQUEST_CODE) {
            List<Object> imgUrls = (List<Object>) data.getSerializableExtra("intent_img_list_select");
            // Inserting at index 0 keeps the add-picture placeholder last; picking a and b onto
            // [placeholder] gives [a, b, placeholder].
            adapter.updateView(suggestionPresenter.addAllBitmap(0, imgUrls));
            suggestionPresenter.setDataChanged(true);
        }
    }

    /**
     * Any keystroke marks the form as changed, so a later exit asks before discarding.
     */
    private MTextWatcher mTextWatcher = new MTextWatcher() {
        @Override
        public void onTextChanged(int viewID, CharSequence s, int start, int before, int count) {
            suggestionPresenter.setDataChanged(true);
        }
    };

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.question_submit:
                    // The author fields come from the static User store, and the content is the
                    // raw editor text, untrimmed.
                    suggestionPresenter.saveSuggestion(User.getUserID(), User.getRoleType(), suggestion_detail.getText().toString(), User.getUserRealName());
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        suggestion_detail = findViewById(R.id.suggestion_detail);
        suggestion_detail.addTextChangedListener(mTextWatcher);
        findViewById(R.id.question_submit).setOnClickListener(onClickListener);
        // The presenter casts this to both Context and SuggestionActivity, and init() must follow
        // construction because it calls back onBitmaps.
        suggestionPresenter = new SuggestionPresenter(this);
        suggestionPresenter.init();
    }

    @Override
    public void onBitmaps(CustomAdapter<Object> adapter) {
        GridView gridView = findViewById(R.id.list);
        this.adapter = adapter;
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // imageShown() runs on every Back press. Back leaves only when it returns false and the
        // press is not a repeat. Back is always consumed; other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (!suggestionPresenter.imageShown() && event.getRepeatCount() == 0) {
            suggestionPresenter.activityFinish();
        }
        return true;
    }
}
