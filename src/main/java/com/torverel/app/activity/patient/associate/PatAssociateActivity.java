/*
 * Lets a patient link a phone account to a hospital patient record by ID card. On start, init
 * reads the intent extras and asks the presenter for the hospital's service address, which also
 * triggers a lookup by phone number alone. Clicking the match button validates the typed ID card
 * and looks up again. Each hit comes back through onVerify, which fills the form, asks for
 * confirmation, then either hands the data to MessageActivity or asks the presenter to associate.
 * Editing the ID card resets the form, and the toolbar skip action logs in without linking.
 */
package com.torverel.app.activity.patient.associate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.common.message.MessageActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.common.EventBusMessage;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.IDCardUtil;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;
import com.torverel.custom.widget.MySpinner;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity before main activity
 */

public class PatAssociateActivity extends ServiceProgressActivity implements PatAssociateView {

    @BindView(R.id.register_checkbox_xt)
    RadioButton register_checkbox_xt;
    @BindView(R.id.register_checkbox_ft)
    RadioButton register_checkbox_ft;
    @BindView(R.id.match_button)
    Button match_button;
    @BindView(R.id.name_edit)
    ClearEditText name_edit;
    @BindView(R.id.id_card_edit)
    ClearEditText id_card_edit;
    @BindView(R.id.sex_spinner)
    MySpinner sex_spinner;

    private PatAssociatePresenter patAssociatePresenter;

    private String phoneNum;
    private String isAllowSkiped;  //是否有跳过功能
    /**
     * Set by onServiceAddress once the hospital lookup succeeds, so it is null before that; the
     * match button passes it to registerVerify.
     */
    private String serviceAddress;

    private int hosID;
    /**
     * Written both by onVerify and by the radio group listener, so whichever runs last wins.
     */
    private int xtft; //1为血透，2 为腹透

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("认证")
                .setContentView(R.layout.heal_app_associate_pat_activity);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the ASSOCIATE_REQUESTCODE request, the MessageActivity step in
        // onVerify, closes this screen, passing RESULT_OK on to its own caller. Any other result
        // leaves it open.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        closeActivity(RESULT_OK);
                        break;
                }
                break;
        }
    }

    @OnClick(R.id.match_button)
    public void onCustomClick(View v) {
        String IDVerifyMessage;
        switch (v.getId()) {
            case R.id.match_button:
                // IDCardValidate returns "YES" for a valid number and otherwise a message, which
                // is shown as a toast instead of querying.
                IDVerifyMessage = IDCardUtil.IDCardValidate(id_card_edit.getText().toString().trim());
                if (IDVerifyMessage.equals("YES")) {
                    patAssociatePresenter.registerVerify(id_card_edit.getText().toString().trim(), serviceAddress);
                } else {
                    MToast.makeText(IDVerifyMessage);
                }
                break;
        }
    }

    @Override
    public void onServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    @Override
    public void onVerify(final String name, final String sex, int xt, final String brid, final String phoneNum, String idCard, boolean ambiguous) {
        // The ID card is set first because the text watcher on that field clears name, sex and the
        // radio buttons; the lines after it refill them.
        id_card_edit.setText(idCard);
        name_edit.setText(name);
        sex_spinner.setText(sex);
        xtft = xt;
        // Type 2 enables and checks only the ft button; any other value, 1 or unknown, enables and
        // checks only xt.
        register_checkbox_xt.setEnabled(xt != 2);
        register_checkbox_xt.setChecked(xt != 2);
        register_checkbox_ft.setEnabled(xt == 2);
        register_checkbox_ft.setChecked(xt == 2);
        Log.e("name", name + "   " + sex);
        // More than one matching record: both buttons are enabled so the user can choose, with xt
        // checked by default.
        if (ambiguous) {
            register_checkbox_xt.setEnabled(true);
            register_checkbox_xt.setChecked(true);
            register_checkbox_ft.setEnabled(true);
        }
        // Summary text: name, sex, then 血透病人 for xtft 1, 腹透病人 for 2, nothing otherwise.
        String result = "结果：" + name + "，" + sex_spinner.getText().toString() + "，" + (xtft == 1 ? "血透病人" : xtft == 2 ? "腹透病人" : "");
        MDialog.createSelectedDialog(context, "提示", "信息匹配成功！" + "\n\n" + result + "\n\n若结果无误，请点击是，完成认证\n" + "若结果有误，请点击否，重新认证", "否", "是", new MDialog.OnClickCallBackListener() {
            @Override
            public void onClickCallBack() {
                // When the stored service name is HealAppTransfer, the data goes out as a sticky
                // EventBus message, which a subscriber registering later still receives.
                // MessageActivity is then opened for result. Otherwise the presenter associates
                // directly.
                if (Hospital.getTemporaryService().equals("HealAppTransfer")) {
                    EventBus.getDefault().postSticky(new EventBusMessage()
                            .setMessage("BRID", brid)
                            .setMessage("XTFT", "" + xtft)
                            .setMessage("SEX", sex)
                            .setMessage("HOSID", hosID + "")
                            .setMessage("IDCARD", id_card_edit.getText().toString())
                            .setMessage("NAME", name)
                            .setMessage("PHONENUM", phoneNum)
                            .setMessage("ISALLOWSKIPED", getIntent().getStringExtra("ISALLOWSKIP")));
                    addIntent(new Intent(PatAssociateActivity.this.context, MessageActivity.class)).openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                } else {
                    patAssociatePresenter.associate(brid, phoneNum, xtft + "", name, sex, hosID + "", id_card_edit.getText().toString());
                }
            }
        }).show();
    }

    private void init() {
        patAssociatePresenter = new PatAssociatePresenter(this);
        phoneNum = getIntent().getStringExtra("PHONE");
        isAllowSkiped = getIntent().getStringExtra("ISALLOWSKIP");  //是否有跳过功能
        // ISALLOWSKIP "-1" shows only the back button; any other value adds the 跳过 (skip)
        // operation handled in onToolBarOperateClick.
        operate("跳过").toolBarType(isAllowSkiped.equals("-1") ? ToolBarType.TITLE_WITH_BACK : ToolBarType.TITLE_WITH_BACK_AND_OPERATION);
        ((RadioGroup) this.findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(onCheckedChangeListener);
        id_card_edit.addTextChangedListener(new textChangeListener());
        ClearEditText hospital_button = (ClearEditText) findViewById(R.id.hospital_name);
        hospital_button.setText(getIntent().getStringExtra("HOSPNAME"));
        // HOSPID arrives as a string and is parsed to an int. The lookup started next chains into
        // the first registerVerify call.
        hosID = Integer.parseInt(getIntent().getStringExtra("HOSPID"));
        patAssociatePresenter.getHospitalService(hosID);
        Hospital.setHosID(hosID);
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Keeps xtft in step with the user's choice: 1 for the xt button, 2 for ft; other ids
            // change nothing.
            switch (checkedId) {
                case R.id.register_checkbox_xt:
                    xtft = 1;
                    break;
                case R.id.register_checkbox_ft:
                    xtft = 2;
                    break;
            }
        }
    };

    private class textChangeListener extends MTextWatcher {

        @Override
        public void onTextChanged(int i, CharSequence s, int start, int before, int count) {

            // Any change to the ID card, including the one onVerify makes, clears the earlier
            // match. The match button is enabled only while the field has text.
            sex_spinner.setText("性别");
            name_edit.setText("");
            register_checkbox_xt.setEnabled(false);
            register_checkbox_xt.setChecked(false);
            register_checkbox_ft.setEnabled(false);
            register_checkbox_ft.setChecked(false);
            match_button.setEnabled(s.toString().length() != 0);

        }
    }

    @Override
    public void onToolBarOperateClick(View operateView) {
        MDialog.createSelectedDialog(context, "提示", "您将跳过认证，直接登录？", "否", "是", new MDialog.OnClickCallBackListener() {
            @Override
            public void onClickCallBack() {
                // Skipping logs in as a patient, with the phone number as user ID and no record
                // link, and passes the skip flag to the main screen.
                User.setUserID(phoneNum);
                User.setPhoneNum(phoneNum);
                User.setRoleType(RoleType.PATIENT.typeVal());
                addIntent(new Intent(context, PatMainActivity.class)).putString("ISALLOWSKIPED", isAllowSkiped).openActivity();
            }
        }).show();
    }
}
