/*
 * Drives phone-number registration in two stages. Tapping message_button checks the number locally
 * and asks RegisterPresenter whether to proceed. The isRegistered callback then requests an SMS
 * code and starts a countdown that relabels the button and later re-enables it. The code delivered
 * through getMessageCode is kept in messageCode. Tapping register_button validates the form and
 * compares the typed code with messageCode. Only on a match does it call register, whose success
 * callback onRegister offers identity verification.
 */
package com.torverel.app.activity.common.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.OnNext2Listener;
import com.torverel.app.mvp.common.presenter.CountDownPresenter;
import com.torverel.common.enums.MessageType;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.PhoneNumberUtil;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;

public class RegisterActivity extends ServiceProgressActivity implements RegisterView {

    private RegisterPresenter registerPresenter;
    private CountDownPresenter countDownPresenter;
    /**
     * Set from the phone field when a code is requested. Registration later sends this value, not
     * the field's current text.
     */
    private String phone_Num; // 注册手机号
    private ClearEditText phoneNumber_edit;
    private ClearEditText message_edit; // 验证码输入框
    private Button message_button; // 获取验证码按钮
    private ClearEditText password_edit; // 设置密码输入框
    private ClearEditText password_more_edit; // 重复密码输入框
    private CheckBox information_read_check;//阅读用户协议

    /**
     * This is the starting value. The default radio button is checked before the listener is
     * attached, so only later selections overwrite it.
     */
    private String roleType = "2"; // 选择身份

    /**
     * Null until the server returns a code, so a registration attempt before then fails the code
     * comparison.
     */
    private String messageCode; // 验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("注册").setContentView(R.layout.heal_app_register_activity);
        init();
    }

    /**
     * 注册成功
     */
    @Override
    public void onRegister() {
        // 注册成功后返回上一个界面
        MDialog.createSelectedDialog(context, "提示", "注册成功！现在是否进行身份认证？", "否", "是",
            new MDialog.OnClickCallBackListener() {

                // On confirm, it stores roleType on User and opens HospitalLocateActivity with the
                // phone number and ISALLOWSKIP "1". It then resets the countdown and the code
                // controls before closing.
                @Override
                public void onClickCallBack() {
                    // 保存用户身份信息
                    User.setRoleType(roleType);
                    // 传递变量
                    addIntent(new Intent(context, HospitalLocateActivity.class))
                        .putString("PHONE", phone_Num).putString("ISALLOWSKIP", "1").openActivity();
                    countDownPresenter.resetCountDown();
                    message_edit.setText("");
                    message_button.setText("获取验证码");
                    message_button.setEnabled(true);
                    closeActivity();
                }
            }, new MDialog.OnClickCancelBackListener() {

                @Override
                public void onClickCancelBack() {
                    // The other choice only closes the screen.
                    closeActivity();
                }
            }).show();
    }

    /**
     * RegisterView回调方法
     */
    @Override
    public void getMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    @Override
    public void isRegistered() {
        // 获取验证码
        registerPresenter.getMessageCode(phone_Num, MessageType.REGISTER.typeVal());
        // Disabled here so a code cannot be requested again until the countdown's RESET event
        // re-enables the button.
        message_button.setEnabled(false);
        // 倒计时
        countDownPresenter.setCountDown(onNext2Listener);
    }

    private OnNext2Listener<CountDownPresenter.CountDown, Integer> onNext2Listener = new OnNext2Listener<CountDownPresenter.CountDown,
        Integer>() {

        @Override
        public void onNext(CountDownPresenter.CountDown countDown, Integer seconds) {
            // COUNT events carry the remaining seconds for the label, for example "重新发送(42)".
            // RESET restores the original label and re-enables the button.
            switch (countDown) {
                case COUNT:
                    message_button.setText("重新发送" + "(" + seconds + ")");
                    break;
                case RESET:
                    message_button.setText("获取验证码");
                    message_button.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 清除EditText焦点
     */
    private void clearEditTextFocus() {
        phoneNumber_edit.clearFocus();
        message_edit.clearFocus();
    }

    private MOnClickListener onClickListener = new MOnClickListener() {

        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.message_button:
                    // 获取验证码
                    phone_Num = phoneNumber_edit.getText().toString();
                    // judgePhoneNum returns "YES" for an acceptable number and otherwise returns a
                    // message. That message is shown as a toast, and no request is sent.
                    String msg = PhoneNumberUtil.judgePhoneNum(phone_Num);
                    if (!msg.equals("YES")) {
                        MToast.makeText(msg);
                        break;
                    }
                    registerPresenter.isRegistered(phone_Num);
                    clearEditTextFocus();
                    break;
                case R.id.register_button:
                    // 注册
                    if (phoneNumber_edit.getText().toString().trim().equals("")) {
                        MToast.makeText("请输入正确的手机号码！");
                    } else if (message_edit.getText().toString().trim().equals("")) {
                        MToast.makeText("短信验证码不能为空！");
                    } else if (password_edit.getText().toString().trim().equals("")
                               || password_more_edit.getText().toString().trim().equals("")) {
                        MToast.makeText("密码不能为空！");
                    } else if (!password_edit.getText().toString().trim()
                        .equals(password_more_edit.getText().toString().trim())) {
                        MToast.makeText("两次密码不一致！");
                    } else if (!information_read_check.isChecked()) {
                        MToast.makeText("请阅读示例用户协议！");
                    } else if (message_edit.getText().toString().trim().equals(messageCode)) {
                        // The password is sent as typed, without trimming, although the
                        // comparisons above use trimmed text.
                        registerPresenter.register(phone_Num, password_edit.getText().toString(), roleType);
                    } else if (!message_edit.getText().toString().trim().equals(messageCode)) {
                        MToast.makeText("验证码错误！");
                    }
                    // Runs after every branch, including failed validation.
                    clearEditTextFocus();
                    break;
                default:
                    break;
            }
        }

    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each radio button to a RoleType value. Any other id leaves roleType unchanged.
            switch (checkedId) {
                case R.id.register_checkbox_myself:
                    roleType = RoleType.PATIENT.typeVal();
                    break;
                case R.id.register_checkbox_family:
                    roleType = RoleType.FAMILY.typeVal();
                    break;
                case R.id.register_checkbox_doc:
                    roleType = RoleType.DOCTOR.typeVal();
                    break;
                case R.id.register_checkbox_nur:
                    roleType = RoleType.NURSE.typeVal();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 初始化控件
     */
    private void init() {
        // 初始化
        registerPresenter = new RegisterPresenter(this);
        countDownPresenter = new CountDownPresenter();
        // 给控件赋值
        phoneNumber_edit = (ClearEditText) findViewById(R.id.phoneNumber_edit);
        message_edit = (ClearEditText) findViewById(R.id.message_edit);

        message_button = (Button) findViewById(R.id.message_button);
        message_button.setOnClickListener(onClickListener);

        Button register_button = (Button) findViewById(R.id.register_button);
        register_button.setOnClickListener(onClickListener);

        password_edit = (ClearEditText) findViewById(R.id.password_edit);
        password_more_edit = (ClearEditText) findViewById(R.id.password_more_edit);

        RadioButton register_checkbox_myself = (RadioButton) findViewById(R.id.register_checkbox_myself);
        // This runs before the group listener is set at the end of init, so the initial check does
        // not trigger onCheckedChanged.
        register_checkbox_myself.setChecked(true);

        information_read_check = (CheckBox) findViewById(R.id.information_read_check);
        // The agreement box starts checked, so that rule fails only if the user unchecks it.
        information_read_check.setChecked(true);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
