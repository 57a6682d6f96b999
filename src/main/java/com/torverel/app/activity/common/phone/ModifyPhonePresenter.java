/*
 * Connects the change-phone screen to RegisterModel for sending SMS codes and to ModifyPhoneModel
 * for the number change. Each callback checks RESULT in the reply map and either reports to the
 * view or shows the server message.
 */
package com.torverel.app.activity.common.phone;

import com.torverel.app.activity.common.register.RegisterModel;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class ModifyPhonePresenter {

  private ServiceProgressActivity activity;
  private ModifyPhoneView modifyPhoneView;
  private RegisterModel registerModel = new RegisterModel();
  private ModifyPhoneModel modifyPhoneModel=new ModifyPhoneModel();

  /**
   * The view must also be a ServiceProgressActivity. Its progress indicator is attached to the
   * modifyPhone request.
   */
  ModifyPhonePresenter(ModifyPhoneView modifyPhoneView) {
    this.modifyPhoneView = modifyPhoneView;
    activity = (ServiceProgressActivity) modifyPhoneView;
  }

  //获取验证码
  void getMessageCode(String phoneNumber, String codeType) {
    registerModel.getMessageCode(phoneNumber,codeType, new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> data) {
        // The server message is always shown. The code reaches the view only when RESULT is "1".
        MToast.makeText(data.get(ServiceResultType.MESSAGE.getKey()));
        if (data.get(ServiceResultType.RESULT.getKey()).equals("1")){
          modifyPhoneView.getMessageCode(data.get("MESSAGECODE"));
        }
      }
    });
  }

  //更换绑定手机号码
  void modifyPhone(String phoneNumber, String newPhoneNumber) {
    modifyPhoneModel.modifyPhone(phoneNumber,newPhoneNumber, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> data) {
        // On success the screen closes without a toast, and the server message is shown only on
        // failure.
        if (data.get(ServiceResultType.RESULT.getKey()).equals("1")){
          modifyPhoneView.onModifyPhone();
        }else {
          MToast.makeText(data.get(ServiceResultType.MESSAGE.getKey()));
        }
      }
    });
  }

}
