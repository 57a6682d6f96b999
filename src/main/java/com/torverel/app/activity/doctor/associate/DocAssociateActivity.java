/*
 * Verifies a staff member against a hospital's own service and then links that staff record to the
 * account. The hospital name and id arrive as intent extras, and the presenter looks up the
 * hospital's service address, which comes back through onServiceAddress. Pressing match sends the
 * staff ID, password and that address to registerVerify. A successful match returns through
 * onVerify, which fills the name and sex fields and shows a confirmation dialog. Confirming calls
 * associate with the verified details, the hospital id and the system choice from the radio group.
 * Editing the staff ID clears the verified fields so stale results are not reused.
 */
package com.torverel.app.activity.doctor.associate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;
import com.torverel.custom.widget.MySpinner;

public class DocAssociateActivity extends ServiceProgressActivity implements DocAssociateView {

    private Button match_button;//确认匹配
    private ClearEditText name_edit;//姓名
    private MySpinner sex_spinner;//性别
    private ClearEditText user_id_edit;//用户名
    private ClearEditText user_pass_edit;//用户密码
    /**
     * Holds 1, 2 or 3 for the xt, ft and xtft radio buttons; the starting value 1 matches the
     * button checked in init().
     */
    private int xtft = 1;
    /**
     * This is set only when the hospital-service lookup started in init() succeeds.
     */
    private String serviceAddress;
    /**
     * Parsed from the HOSPID extra, then sent to associate as a string.
     */
    private int hosID;
    private DocAssociatePresenter docAssociatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("认证").setContentView(R.layout.heal_app_associate_doc_activity);
        init();
    }

    @Override
    public void onServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    @Override
    public void onVerify(String name, String sex, String userType, final String phoneNum) {
        name_edit.setText(name);
        sex_spinner.setText(sex);
        String realUserType = "";
        String result = "结果：" + name + "，" + sex + "，";
        // Type code "1" shows as doctor and "2" as nurse. Any other code leaves the result text
        // ending after the sex with no type label.
        if (userType.equals("1")) {
            realUserType = "医生";
            result += realUserType;
        } else if (userType.equals("2")) {
            realUserType = "护士";
            result += realUserType;
        }
        // The dialog callback sends the raw staff ID text (not trimmed, unlike the verify call),
        // the displayed name and sex, the raw type code, hosID, the phone number and xtft as
        // strings.
        MDialog.createSelectedDialog(context, "提示", "信息匹配成功！\n\n" + result
                        + "\n\n若结果无误，请点击是，完成认证\n若结果有误，请点击否，重新认证",
                "否", "是", new MDialog.OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack() {
                        //人员认证
                        docAssociatePresenter.associate(user_id_edit.getText().toString(), name, sex, userType,
                                hosID + "", phoneNum, xtft + "");
                    }
                }
        ).show();
    }

    private void init() {
        // The presenter is built first; its constructor reads the PHONE and ISALLOWSKIP extras and
        // configures the toolbar.
        docAssociatePresenter = new DocAssociatePresenter(this);

        match_button = (Button) findViewById(R.id.match_button);
        match_button.setOnClickListener(onClickListener);

        name_edit = (ClearEditText) findViewById(R.id.name_edit);

        sex_spinner = (MySpinner) findViewById(R.id.sex_spinner);

        user_id_edit = (ClearEditText) findViewById(R.id.user_id_edit);
        user_id_edit.addTextChangedListener(new MMTextWatcher());

        user_pass_edit = (ClearEditText) findViewById(R.id.user_pass_edit);

        RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(onCheckedChangeListener);
        RadioButton register_checkbox_xt = (RadioButton) findViewById(R.id.register_checkbox_xt);
        // The group listener is attached first, so checking this button also runs it and sets xtft
        // to 1.
        register_checkbox_xt.setChecked(true);

        ClearEditText hospital_button = (ClearEditText) findViewById(R.id.hospital_name);
        hospital_button.setText(getIntent().getStringExtra("HOSPNAME"));

        // HOSPID must be a numeric string, or parseInt throws NumberFormatException and creation
        // fails.
        hosID = Integer.parseInt(getIntent().getStringExtra("HOSPID"));
        // This lookup is asynchronous; serviceAddress stays unset until its callback returns.
        docAssociatePresenter.getHospitalService(hosID);
        Hospital.setHosID(hosID);
    }

    @Override
    public void onToolBarOperateClick(View v) {
        docAssociatePresenter.onToolBarOperateClick();
    }

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.match_button:
                    // Emptiness is checked on the untrimmed text, while the values sent to
                    // registerVerify are trimmed.
                    if (user_id_edit.getText().toString().equals("")) {
                        MToast.makeText("用户名不能为空！");
                    } else if (user_pass_edit.getText().toString().equals("")) {
                        MToast.makeText("密码不能为空！");
                    } else {
                        docAssociatePresenter.registerVerify(user_id_edit.getText().toString().trim(),
                                user_pass_edit.getText().toString().trim(), serviceAddress);
                    }
                    break;
            }

        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.register_checkbox_xt:
                    xtft = 1;
                    break;
                case R.id.register_checkbox_ft:
                    xtft = 2;
                    break;
                case R.id.register_checkbox_xtft:
                    xtft = 3;
                    break;
            }
        }
    };

    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
            // Any change to the staff ID resets the sex placeholder, the name and the password.
            // The match button is enabled only while the ID is non-empty.
            sex_spinner.setText("性别");
            name_edit.setText("");
            user_pass_edit.setText("");

            match_button.setEnabled(s.toString().length() != 0);
        }
    }
}
