/*
 * Changes the user's bound phone number. A tap on the code button validates both the current
 * number, taken from User.getUserID(), and the new one typed in, then asks the presenter to send
 * an SMS code to the new number. The presenter calls back getMessageCode() only when the send
 * succeeds, which stores the code and starts the countdown. Submit rejects a new number equal to
 * the old one, checks the typed code against the stored one, and then asks the presenter to switch
 * numbers. onModifyPhone() closes the screen with RESULT_OK.
 */
package com.torverel.app.activity.common.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.OnNext2Listener;
import com.torverel.app.mvp.common.presenter.CountDownPresenter;
import com.torverel.common.enums.MessageType;
import com.torverel.common.util.PhoneNumberUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;

/**
 * describe:更换绑定手机号
 */
public class ModifyPhoneActivity extends ServiceProgressActivity implements ModifyPhoneView {

  private CountDownPresenter countDownPresenter;
  private ModifyPhonePresenter modifyPhonePresenter;
  private ClearEditText phoneNumber_edit, message_edit;
  private Button message_button;
  /**
   * phone_Num and newPhone_Num hold the values from the latest code-button tap, and submit uses
   * those, not the current field text. messageCode stays null until a code is delivered.
   */
  private String phone_Num, newPhone_Num, messageCode;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title("更改绑定手机").uploadModuleLog("更改绑定手机").setContentView(R.layout.heal_app_modify_phone_activity);
    init();
  }

  /**
   * Unlike the password screen, the countdown and the control lock start only after the server
   * confirms the send.
   */
  @Override public void getMessageCode(String messageCode) {
    this.messageCode = messageCode;
    message_button.setEnabled(false);
    phoneNumber_edit.setEnabled(false);
    countDownPresenter.setCountDown(onNext2Listener);
  }

  @Override public void onModifyPhone() {
    countDownPresenter.resetCountDown();
    closeActivity(RESULT_OK, new Intent());
  }

  private void clearEditTextFocus() {
    phoneNumber_edit.clearFocus();
    message_edit.clearFocus();
  }

  private void init() {
    countDownPresenter = new CountDownPresenter();
    modifyPhonePresenter = new ModifyPhonePresenter(this);
    phoneNumber_edit = (ClearEditText) findViewById(R.id.phoneNumber_edit);
    message_edit = (ClearEditText) findViewById(R.id.message_edit);
    message_button = (Button) findViewById(R.id.message_button);
    message_button.setOnClickListener(onClickListener);
    Button code_verify_button = (Button) findViewById(R.id.code_verify_button);
    code_verify_button.setOnClickListener(onClickListener);
  }

  private MOnClickListener onClickListener = new MOnClickListener() {
    @Override public void onCustomClick(View v) {
      switch (v.getId()) {
        case R.id.message_button://获取验证码
          // The user ID is treated as the current phone number and must pass the same phone check
          // as the new number.
          phone_Num = User.getUserID();
          newPhone_Num = phoneNumber_edit.getText().toString().trim();
          String phoneResult = PhoneNumberUtil.judgePhoneNum(phone_Num);
          if (!phoneResult.equals("YES")) {
            MToast.makeText(phoneResult);
          } else {
            String newPhoneResult = PhoneNumberUtil.judgePhoneNum(newPhone_Num);
            if (!newPhoneResult.equals("YES")) {
              MToast.makeText(newPhoneResult);
              break;
            }
            modifyPhonePresenter.getMessageCode(newPhone_Num, MessageType.PASSBACK.typeVal());
            clearEditTextFocus();
          }
          break;
        case R.id.code_verify_button://提交修改
          // newPhone_Num is null until the code button has been tapped, so this check is skipped
          // before any request.
          if (newPhone_Num != null && newPhone_Num.equals(phone_Num)){
            MToast.makeText("更换的手机号不能与原手机号码相同！");
          }
         else if (message_edit.getText().toString().trim().equals("")) {
            MToast.makeText("短信验证码不能为空！");
          } else if (!message_edit.getText().toString().trim().equals(messageCode)) {
            MToast.makeText("验证码错误！");
          } else if (message_edit.getText().toString().trim().equals(messageCode)) {
            modifyPhonePresenter.modifyPhone(phone_Num, newPhone_Num);
          }
          clearEditTextFocus();
          break;
      }
    }
  };

  /**
   * COUNT shows the seconds remaining in the button label. RESET restores the label and re-enables
   * the button and the phone field.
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
