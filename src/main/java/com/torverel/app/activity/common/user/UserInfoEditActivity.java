/*
 * Single-field text editor used by UserInfoActivity. The incoming title decides both the toolbar
 * caption and the validation mode. The incoming text pre-fills the field with the caret at the
 * end. Save returns the trimmed text under "data" with RESULT_OK. An ID-card number is returned
 * only after IDCardUtil accepts it.
 */
package com.torverel.app.activity.common.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.IDCardUtil;
import com.torverel.common.widget.MToast;

/**
 * 修改信息
 *
 */
public class UserInfoEditActivity extends BaseActivity {

    private enum UpdateType {
        idCard, address, name
    }

    private Context context = this;
    /**
     * Null when the title matched none of the three known strings.
     */
    private UpdateType type;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .operate("保存")
                .setContentView(R.layout.heal_app_user_info_edit_activity);
        init();
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // With no matched type, Save is ignored and the screen stays open.
        if (type != null) {
            if (type == UpdateType.idCard) {
                String result = IDCardUtil.IDCardValidate(editText.getText().toString().trim());
                // IDCardValidate returns "YES" on success; any other string is shown as the error,
                // and the screen stays open.
                if (!result.equals("YES")) {
                    MToast.makeText(result);
                    return;
                }
            }
            // The keyboard is hidden before closing so it does not linger over the previous
            // screen.
            CommonUtil.hideSoftInput(context, editText);
            closeActivity(RESULT_OK, new Intent()
                    .putExtra("data", editText.getText().toString().trim()));
        }
    }

    private void init() {
        String title = getIntent().getStringExtra("title");
        // Exact string matches against the titles UserInfoActivity sends; a missing title extra
        // would fail at the first equals call.
        type = title.equals("昵称") ? UpdateType.name : title.equals("家庭地址") ? UpdateType.address : title.
                equals("身份证号码") ? UpdateType.idCard : null;
        title(title);
        editText = findViewById(R.id.editText);
        editText.setText(getIntent().getStringExtra("text"));
        Editable etext = editText.getText();
        // Moves the caret to the end of the pre-filled text so typing appends.
        Selection.setSelection(etext, etext.length());
    }
}
