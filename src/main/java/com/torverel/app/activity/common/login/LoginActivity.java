/*
 * The login screen. It checks that both fields are non-empty and then hands the credentials and
 * the two checkbox states to LoginPresenter. The presenter fills the form through the rememberPass
 * and autoLogin callbacks each time onResume calls init. The forgot-password screen returns a
 * phone number, which onResume writes back into the username field after init. Checking or
 * unchecking auto-login also checks or unchecks remember-password.
 */
package com.torverel.app.activity.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.common.password.GetBackPassActivity;
import com.torverel.app.activity.common.register.RegisterActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.application.MApplication;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;

public class LoginActivity extends ServiceProgressActivity implements LoginView{

    /**
     * Built in the constructor with this activity as its view, so it exists before onCreate runs.
     */
    private LoginPresenter loginPresenter;
    private ClearEditText userName_edit;
    private ClearEditText passWord_edit;
    private CheckBox remember_pass_check;
    private CheckBox auto_login_check;
    /**
     * Phone number sent back by the password recovery screen. It is held here so onResume can
     * write it into the field after the presenter refills the form, then it is cleared so it is
     * used once.
     */
    private String returnedPhoneNumber;

    public LoginActivity() {
        loginPresenter = new LoginPresenter(this);
    }

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()){
                case R.id.login_button:
                    clearEditTextFocus();
                    // The trim means a whitespace-only entry is rejected, but the untrimmed text
                    // is what goes to login.
                    if(userName_edit.getText().toString().trim().equals("")){
                        MToast.makeText("用戶名不能为空");
                    }else if(passWord_edit.getText().toString().trim().equals("")){
                        MToast.makeText("密码不能为空");
                    }else{
                        loginPresenter.login(userName_edit.getText().toString(), passWord_edit.getText().toString(), remember_pass_check.isChecked(), auto_login_check.isChecked());
                    }
                    break;
                case R.id.register:
                    addIntent(new Intent(context, RegisterActivity.class)).openActivity();
                    break;
                case R.id.forget_pass:
                    // The result comes back under GET_BACK_PASSWORD_REQUESTCODE and is handled in
                    // onActivityResult.
                    addIntent(new Intent(context, GetBackPassActivity.class)).openActivityForResult(AppConstant.GET_BACK_PASSWORD_REQUESTCODE);
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.auto_login_check:
                    // Keeps remember-password equal to auto-login in both directions. Unchecking
                    // auto-login also unchecks remember-password, but unchecking remember-password
                    // alone does not touch auto-login.
                    remember_pass_check.setChecked(isChecked);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolBarType(ToolBarType.TITLE_ONLY).title("登录").setContentView(R.layout.heal_app_login_activity);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any screen resets both fields and both boxes to
        // the cached values.
        loginPresenter.init();
        // onActivityResult runs before onResume, so init would otherwise overwrite the username
        // just returned.
        if (returnedPhoneNumber != null) {
            userName_edit.setText(returnedPhoneNumber);
            returnedPhoneNumber = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; any other result leaves the form as it was.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case AppConstant.GET_BACK_PASSWORD_REQUESTCODE:
                        //返回的手机号码
                        returnedPhoneNumber = data.getStringExtra("PHONENUMBER");
                        userName_edit.setText(returnedPhoneNumber);
                        // The username is now filled, so the cursor moves to the password.
                        passWord_edit.requestFocus();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The zero repeat count makes a held key call exit only once. The key is still passed on
        // to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
            MApplication.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**清理EditText的焦點*/
    private void clearEditTextFocus(){
        userName_edit.clearFocus();
        passWord_edit.clearFocus();
    }

    /**初始化*/
    private void init(){
        // Must run after setContentView. The click and check listeners read these fields, so they
        // stay null until this runs.
        userName_edit = ((ClearEditText) findViewById(R.id.userName_edit));
        passWord_edit = ((ClearEditText) findViewById(R.id.passWord_edit));
        findViewById(R.id.login_button).setOnClickListener(onClickListener);
        findViewById(R.id.register).setOnClickListener(onClickListener);
        findViewById(R.id.forget_pass).setOnClickListener(onClickListener);
        remember_pass_check = ((CheckBox) findViewById(R.id.remember_pass_check));
        auto_login_check = ((CheckBox) findViewById(R.id.auto_login_check));
        // Only auto-login gets the change listener; remember-password has none.
        auto_login_check.setOnCheckedChangeListener(onCheckChangeListener);
    }

    /**
     * The username is always filled in. When isRemember is false, neither the password field nor
     * the remember box is cleared here.
     */
    @Override
    public void rememberPass(boolean isRemember, String userName, String password) {
        //先讀取用戶名
        userName_edit.setText(userName);
        if(isRemember){
            //判斷是否選中了記住密碼，然後讀取相應的密碼
            remember_pass_check.setChecked(true);
            passWord_edit.setText(password);
        }
    }

    /**
     * setChecked notifies the change listener only when the state actually flips. A flip here
     * therefore also sets remember-password to the same value.
     */
    @Override
    public void autoLogin(boolean isAuto) {
        auto_login_check.setChecked(isAuto);
    }

}
