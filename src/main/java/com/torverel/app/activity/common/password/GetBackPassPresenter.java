/*
 * Connects the password screen to two models: RegisterModel for the registration check and SMS
 * code request, and GetBackPassModel for the password change. Each method starts one service call,
 * and its callback reads RESULT and MESSAGE from the reply map and reports back to the view. The
 * screen drives the order of calls: isRegistered, then getMessageCode, then modifyPass.
 */
package com.torverel.app.activity.common.password;

import com.torverel.app.activity.common.register.RegisterModel;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class GetBackPassPresenter {

  private ServiceProgressActivity activity;
  private GetBackPassView getBackPassView;
  private RegisterModel registerModel = new RegisterModel();
  private GetBackPassModel getBackPassModel = new GetBackPassModel();

  /**
   * The view must also be a ServiceProgressActivity, or the cast fails. Its progress indicator is
   * attached to the modifyPass request.
   */
  GetBackPassPresenter(GetBackPassView getBackPassView) {
    this.getBackPassView = getBackPassView;
    activity = (ServiceProgressActivity) getBackPassView;
  }

  void isRegistered(String phoneNumber){
    registerModel.isRegistered(phoneNumber, new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> data) {
        // "-1" lets the flow continue to the SMS request and "1" shows a not-registered message.
        // Any other result does nothing.
        if (data.get(ServiceResultType.RESULT.getKey()).equals("-1")) {
          getBackPassView.isRegistered();
        } else if (data.get(ServiceResultType.RESULT.getKey()).equals("1")) {
          MToast.makeText("当前手机号码未注册！");
        }
      }
    });
  }

  //获取验证码
  void getMessageCode(String phoneNumber, String codeType) {
    registerModel.getMessageCode(phoneNumber,codeType, new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> data) {
        // The server's message is always shown. The code is passed on only when RESULT is "1".
        MToast.makeText(data.get(ServiceResultType.MESSAGE.getKey()));
        if (data.get(ServiceResultType.RESULT.getKey()).equals("1")){
          getBackPassView.getMessageCode(data.get("MESSAGECODE"));
        }
      }
    });
  }

  void modifyPass(String phoneNumber, String password){
    getBackPassModel.modifyPass(phoneNumber, password, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> data) {
        // The server message is always shown, and the view closes only when RESULT is "1".
        MToast.makeText(data.get(ServiceResultType.MESSAGE.getKey()));
        if (data.get(ServiceResultType.RESULT.getKey()).equals("1")){
          getBackPassView.onModifyPass();
        }
      }
    });
  }

}
