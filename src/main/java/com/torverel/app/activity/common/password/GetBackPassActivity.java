/*
 * Runs the forgot-password screen: a tap on the code button validates the typed phone number and
 * asks the presenter to check it, and when the presenter calls back isRegistered() the screen
 * requests an SMS code, locks the button and phone field and starts a countdown. The code the
 * server returns is kept in messageCode. Submit checks the fields, compares the typed code with
 * that stored code, and only then asks the presenter to change the password. onModifyPass() closes
 * the screen with RESULT_OK. The shared fields phone_Num and messageCode are written by the click
 * handler and by presenter callbacks, so a code must be requested before submit can succeed.
 */
package com.torverel.app.activity.common.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.OnNext2Listener;
import com.torverel.app.mvp.common.presenter.CountDownPresenter;
import com.torverel.common.enums.MessageType;
import com.torverel.common.util.PhoneNumberUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;

/**
 * describe:忘记密码
 */
public class GetBackPassActivity extends ServiceProgressActivity implements GetBackPassView {

  private GetBackPassPresenter getBackPassPresenter;
  private CountDownPresenter countDownPresenter;
  private ClearEditText phoneNumber_edit, message_edit, password_edit, password_more_edit;
  private Button message_button;
  /**
   * phone_Num is captured when the code is requested and is the number later sent to modifyPass,
   * even if the field is edited afterwards. messageCode stays null until the server delivers a
   * code.
   */
  private String messageCode, phone_Num;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title("修改密码").setContentView(R.layout.heal_app_get_back_pass_activity);
    init();
  }

  /**
   * Resetting the countdown restores the code button before closing. The caller gets back the
   * trimmed phone number under "PHONENUMBER".
   */
  @Override public void onModifyPass() {
    countDownPresenter.resetCountDown();
    closeActivity(RESULT_OK, new Intent().putExtra("PHONENUMBER", phone_Num.trim()));
  }

  @Override public void getMessageCode(String messageCode) {
    this.messageCode = messageCode;
  }

  /**
   * Called by the presenter only when the server's check result is "-1". Both controls stay
   * disabled until the countdown listener receives RESET.
   */
  @Override public void isRegistered() {
    getBackPassPresenter.getMessageCode(phone_Num, MessageType.PASSBACK.typeVal());
    message_button.setEnabled(false);
    phoneNumber_edit.setEnabled(false);
    countDownPresenter.setCountDown(onNext2Listener);//获取验证码倒计时
  }

  private void clearEditTextFocus() {
    phoneNumber_edit.clearFocus();
    message_edit.clearFocus();
    password_edit.clearFocus();
    password_more_edit.clearFocus();
  }

  /**
   * onClickListener and onNext2Listener are field initializers, so they already exist when init()
   * runs from onCreate and registers them here.
   */
  private void init() {
    getBackPassPresenter = new GetBackPassPresenter(this);
    countDownPresenter = new CountDownPresenter();

    phoneNumber_edit = (ClearEditText) findViewById(R.id.phoneNumber_edit);
    message_edit = (ClearEditText) findViewById(R.id.message_edit);
    message_button = (Button) findViewById(R.id.message_button);
    message_button.setOnClickListener(onClickListener);
    Button code_verify_button = (Button) findViewById(R.id.code_verify_button);
    code_verify_button.setOnClickListener(onClickListener);
    password_edit = (ClearEditText) findViewById(R.id.pass_edit);
    password_more_edit = (ClearEditText) findViewById(R.id.pass_more_edit);
  }

  private MOnClickListener onClickListener = new MOnClickListener() {
    @Override public void onCustomClick(View v) {
      switch (v.getId()) {
        case R.id.message_button://获取验证码
          phone_Num = phoneNumber_edit.getText().toString();
          // Clearing the old code first means a code from an earlier request can no longer match
          // while the new request is pending or if it fails.
          messageCode = null;
          String phoneResult = PhoneNumberUtil.judgePhoneNum(phone_Num);
          // judgePhoneNum returns "YES" for a valid number; any other return value is the message
          // shown to the user.
          if (!phoneResult.equals("YES")) {
            MToast.makeText(phoneResult);
            break;
          }
          getBackPassPresenter.isRegistered(phone_Num);
          clearEditTextFocus();
          break;
        case R.id.code_verify_button://提交修改
          // Checks run in order and only the first failure is shown: phone, code, both passwords
          // present, then both passwords equal.
          if (phoneNumber_edit.getText().toString().trim().equals("")) {
            MToast.makeText("请输入正确的手机号码！");
          } else if (message_edit.getText().toString().trim().equals("")) {
            MToast.makeText("短信验证码不能为空！");
          } else if (password_edit.getText().toString().trim().equals("") || password_more_edit.getText()
              .toString()
              .trim()
              .equals("")) {
            MToast.makeText("密码不能为空！");
          } else if (!password_edit.getText().toString().trim().equals(password_more_edit.getText()
              .toString()
              .trim())) {
            MToast.makeText("两次密码不一致！");
          } else {
            // The code is checked on the device against messageCode. If no code was received,
            // messageCode is null and nothing matches, so modifyPass is only reached after a
            // successful request has set phone_Num.
            if (message_edit.getText().toString().trim().equals(messageCode)) {
              getBackPassPresenter.modifyPass(phone_Num.trim(),
                  password_edit.getText().toString().trim());
            } else if (!message_edit.getText().toString().trim().equals(messageCode)) {
              MToast.makeText("验证码错误！");
            }
          }
          clearEditTextFocus();
          break;
      }
    }
  };

  /**
   * COUNT carries the seconds remaining, shown in the button label, for example "重新发送(42)". RESET
   * restores the label and re-enables the button and the phone field.
   */
  private OnNext2Listener<CountDownPresenter.CountDown, Integer> onNext2Listener = new OnNext2Listener<CountDownPresenter.CountDown, Integer>() {
    @Override
    public void onNext(CountDownPresenter.CountDown countDown, Integer integer) {
      switch (countDown) {
        case COUNT:
          message_button.setText("重新发送(" + integer + ")");
          break;
        case RESET:
          message_button.setText("获取验证码");
          message_button.setEnabled(true);
          phoneNumber_edit.setEnabled(true);
          break;
      }
    }
  };
}
