/*
 * Forwards account, contact, logging and version requests to CommonModel and turns the replies
 * into toasts, stored user data or app updates. headSave, saveUserInfo and loginIn all share one
 * callback, mCXFCallBack, which tells their replies apart by subitem_id. moduleLog passes no
 * callback. The context given to the constructor is used by the version check and by the install
 * or download it starts. The static helpers need no instance: one checks that a hospital service
 * address is configured, and one builds the real-name prompt dialog.
 */
package com.torverel.app.mvp.common.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.common.Update;
import com.torverel.app.base.common.Version;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.download.DownloadTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

public class CommonPresenter {
    private Context context;
    private CommonModel commonModel = new CommonModel();

    public CommonPresenter(Context context) {
        this.context = context;
    }

    /**
     * True only when the service IP is non-empty and the port is non-zero; in every other case the
     * user sees a toast and the caller gets false.
     */
    public static boolean serviceOpened() {
        boolean isServiceOpened = !Hospital.getServiceIP().equals("") && Hospital.getServicePort() != 0;
        if (!isServiceOpened) {
            MToast.makeText("医院服务未对外开放或服务地址、端口有误！");
        }
        return isServiceOpened;
    }

    /**
     * 创建是否实名认证对话框
     *
     * @return Dialog
     */
    public static Dialog createAssociateDialog(final Context context) {
        // When the dialog's callback fires, HospitalLocateActivity opens for a result with the
        // user's phone number and ISALLOWSKIP "-1". The context is cast to Activity, so it must be
        // one. The result comes back to that Activity under AppConstant.ASSOCIATE_REQUESTCODE.
        return MDialog.createSelectedDialog(context, "提示", "您还未实名认证身份！无法查看相关信息！现在是否认证？", "否", "是", new MDialog.OnClickCallBackListener() {
            @Override
            public void onClickCallBack() {
                Intent intent = new Intent(context, HospitalLocateActivity.class);
                intent.putExtra("PHONE", User.getPhoneNum());
                intent.putExtra("ISALLOWSKIP", "-1");
                ((Activity) context).startActivityForResult(intent, AppConstant.ASSOCIATE_REQUESTCODE);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_remain);
            }
        });
    }

    /**
     * The returned contact list is only stored in User; nothing is shown on screen.
     */
    public void getContectList(String phone) {
        commonModel.getContectList(phone, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String subitem_id, List<Map<String, String>> subitem_data) {
                User.setQuestionContact(subitem_data);
            }
        });
    }


    /**
     * 获取版本号
     */
    public void getVersion(final boolean isQuiet) {
        // isQuiet hides only the "already latest" toast; the "downloading" toast still appears.
        // VERSIONCODE and FILELENGTH are parsed as numbers, so a missing or non-numeric value
        // throws here.
        commonModel.getVersion(new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String subitem_id, Map<String, String> subitem_data) {
                // An existing DownloadTask for the same URL means a download is already running,
                // so no second update is started.
                if (DownloadTask.instance.getTask(subitem_data.get("URL")) == null) {
                    if (Version.checkUpdate(context, subitem_data.get("VERSIONNAME"), Integer.parseInt(subitem_data.get("VERSIONCODE")))) {
                        // downloadApk runs with the same arguments only when installApk returns
                        // false.
                        if (!Update.installApk(context, subitem_data.get("VERSIONNAME"), subitem_data.get("URL"), Long.parseLong(subitem_data.get("FILELENGTH")), isQuiet)) {
                            Update.downloadApk(context, subitem_data.get("VERSIONNAME"), subitem_data.get("URL"), Long.parseLong(subitem_data.get("FILELENGTH")), isQuiet);
                        }
                    } else {
                        if (!isQuiet) {
                            MToast.makeText("当前已是最新版本！");
                        }
                    }
                } else {
                    MToast.makeText("新版本" + subitem_data.get("VERSIONNAME") + "正在下载，请稍等...");
                }
            }
        });
    }

    /**
     * The reply comes back to mCXFCallBack under the "headSave" id.
     */
    public void headSave(String inputString, String phoneNum) {
        commonModel.headSave(inputString, phoneNum, mCXFCallBack);
    }

    /**
     * The reply comes back to mCXFCallBack under "saveUserInfo".
     */
    public void saveUserInfo(String phoneNum, String userName, String userBirth, String userSex, String userIdCard, String userAddress) {
        commonModel.saveUserInfo(phoneNum, userName, userBirth, userSex, userIdCard, userAddress, mCXFCallBack);
    }

    /**
     * The reply comes back to mCXFCallBack under "loginIn".
     */
    public void loginIn(String phoneNum, String username, String roleType, String loginType) {
        commonModel.loginIn(phoneNum, username, roleType, loginType, mCXFCallBack);
    }

    /**
     * No callback is passed, so any reply is ignored.
     */
    public void moduleLog(String phoneNum, String username, String roleType, String hosId, String moduleName) {
        commonModel.moduleLog(phoneNum, username, roleType, hosId, moduleName);
    }


    /**
     * One shared handler for three requests, chosen by subitem_id; any other id falls through
     * without effect.
     */
    private CXFCallBack<Map<String, String>> mCXFCallBack = new CXFCallBack<Map<String, String>>() {

        @Override
        public void onSuccess(String subitem_id, Map<String, String> subitem_data) {
            switch (subitem_id) {
                case "headSave":
                    // The server MESSAGE is shown whatever the RESULT is.
                    MToast.makeText(subitem_data.get(ServiceResultType.MESSAGE.getKey()));
                    break;
                case "saveUserInfo":
                    // A toast appears only on failure, when RESULT is not "1".
                    if (!subitem_data.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                        MToast.makeText(subitem_data.get(ServiceResultType.MESSAGE.getKey()));
                    }
                    break;
                case "loginIn":
                    // The streak toast needs both RESULT and NOTICE to be "1".
                    if (subitem_data.get(ServiceResultType.RESULT.getKey()).equals("1") && subitem_data.get("NOTICE").equals("1")) {
                        String appendSign = subitem_data.get("COUNT");
                        int count = Integer.parseInt(appendSign);
                        // Counts are capped in the text: COUNT "12" shows "10+", and "3" shows
                        // "3".
                        if (count >= 10) {
                            appendSign = "10+";
                        }
                        MToast.makeText("已连续登陆" + appendSign + "天");
                    }
                    break;
            }
        }
    };

}
