/*
 * Drives staff verification and association for DocAssociateActivity. getHospitalService builds
 * the service address, registerVerify looks up the staff member, and a match reaches the view
 * through onVerify, after which associate registers the link. When association succeeds, an
 * ISALLOWSKIP value of "1" fills the global Doctor, Hospital and User state and opens the doctor
 * main screen. A value of "-1" instead marks the patient associated and chains getDoctorInfo, then
 * setHospitalInfo, which finishes with RESULT_OK. The skip action logs in directly with role "1".
 */
package com.torverel.app.activity.doctor.associate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torverel.app.R;
import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.common.model.CommonDoctorModel;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

@SuppressWarnings("all")
class DocAssociatePresenter {
    private DocAssociateView docAssociateView;
    private DocAssociateActivity activity;
    private Context context;
    private CommonHospitalModel commonHospitalModel = new CommonHospitalModel();
    private CommonDoctorModel commonDoctorModel = new CommonDoctorModel();
    private CommonModel commonModel = new CommonModel();
    private DocAssociateModel docAssociateModel = new DocAssociateModel();
    private CommonPresenter commonPresenter;
    private String phoneNum;
    private String isAllowSkiped;

    DocAssociatePresenter(DocAssociateView docAssociateView) {
        // The view must be both an Activity and a DocAssociateActivity, or these casts throw
        // ClassCastException.
        this.context = (Activity) docAssociateView;
        this.activity = (DocAssociateActivity) docAssociateView;
        this.docAssociateView = docAssociateView;
        this.commonPresenter = new CommonPresenter(context);
        this.phoneNum = activity.getIntent().getStringExtra("PHONE");
        this.isAllowSkiped = activity.getIntent().getStringExtra("ISALLOWSKIP");
        // ISALLOWSKIP must be present, since equals is called on it. "-1" shows only a back
        // button; any other value adds the "跳过" skip operation.
        activity.operate("跳过").toolBarType(isAllowSkiped.equals("-1") ? ToolBarType.TITLE_WITH_BACK : ToolBarType.TITLE_WITH_BACK_AND_OPERATION);
    }

    private void setHospitalInfo(int hosID) {
        commonHospitalModel.getHospitalInfo(context, hosID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // The returned map is not read. Success alone sets RESULT_OK, closes the screen
                // and plays the slide-out animation.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(0, R.anim.slide_right_out);
            }
        });
    }

    /**
     * 获取医院服务地址
     */
    void getHospitalService(int hosID) {
        commonHospitalModel.getHospitalService(hosID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // The address is built as http, SERVICEIP, a colon, SERVICEPORT, a slash and
                // SERVICENAME; a missing key appears as the text "null".
                String serviceAddress = "http://" + map.get("SERVICEIP") + ":" + map.get("SERVICEPORT") + "/" + map.get("SERVICENAME");
                // Only the service name is kept globally; the full address goes to the view.
                Hospital.setTemporaryService(map.get("SERVICENAME"));
                docAssociateView.onServiceAddress(serviceAddress);
            }
        });
    }

    void registerVerify(String czgh, String pass, String serviceAddress) {
        commonDoctorModel.registerVerify(czgh, pass, serviceAddress, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    String name = map.get("YGXM");
                    String userType = map.get("YGLB");
                    String sex = map.get("YGXB");
                    // Sex code "1" becomes 男 and "2" becomes 女; any other code is passed through
                    // unchanged.
                    if (map.get("YGXB").equals("1")) {
                        sex = "男";
                    } else if (map.get("YGXB").equals("2")) {
                        sex = "女";
                    }
                    // phoneNum comes from the PHONE extra, not from the verification response.
                    docAssociateView.onVerify(name, sex, userType, phoneNum);
                } else {
                    MToast.makeText("未找到该工号对应的员工！");
                }
            }
        });
    }

    private void getUserInfo(String userName, String roleType) {
        // No callback is passed, so this presenter does not see the result.
        commonModel.getUserInfo(userName, roleType);
    }

    private void getDoctorInfo(String docNo, String docType) {
        commonDoctorModel.getDoctorInfo(docNo, docType, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // DOCHOS must be numeric. The hospital lookup finishes the activity when it
                // succeeds, and getUserInfo runs with the current User globals either way.
                setHospitalInfo(Integer.parseInt(map.get("DOCHOS")));
                getUserInfo(User.getUserID(), User.getRoleType());
            }
        });
    }

    /**
     * 人员认证
     *
     * @param czgh        工号
     * @param name        姓名
     * @param sex         性别
     * @param zclx        注册类型
     * @param hospital    医院
     * @param phoneNumber 手机号
     * @param xtft        系统
     */
    void associate(final String czgh, final String name, final String sex, final String zclx, String hospital, final String phoneNumber, String xtft) {
        docAssociateModel.docAssociate(czgh, name, sex, zclx, hospital, phoneNumber, xtft, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // The server message is shown on every successful response, whether or not
                // association succeeded.
                MToast.makeText(map.get(ServiceResultType.MESSAGE.getKey()));
                // On result "1" the branch depends on isAllowSkiped, and saveUserInfo then runs
                // for every value, including ones matching neither branch.
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    if (isAllowSkiped.equals("1")) {
                        // DOCID, zclx and hospital must be numeric strings, or parseInt throws
                        // NumberFormatException.
                        Doctor.setDocID(Integer.parseInt(map.get("DOCID")));
                        Doctor.setDocType(Integer.parseInt(zclx));
                        Hospital.setHosID(Integer.parseInt(hospital));
                        User.setUserID(phoneNumber);
                        User.setPhoneNum(phoneNumber);
                        User.setRoleType(map.get("USERTYPE"));
                        String userType = map.get("USERTYPE");
                        // Only doctor and nurse types open DocMainActivity; for other types the
                        // globals are still set.
                        if (userType.equals(RoleType.DOCTOR.typeVal()) || userType.equals(RoleType.NURSE.typeVal())) {
                            activity.addIntent(new Intent(context, DocMainActivity.class)).openActivity();
                        }
                    } else if (isAllowSkiped.equals("-1")) {
                        Patient.setAssociated(true);
                        // This lookup uses the existing User globals, not the staff number just
                        // verified.
                        getDoctorInfo(User.getUserID(), User.getRoleType());
                    }
                    //保存用户数据
                    commonPresenter.saveUserInfo(phoneNumber, name, "", sex, "", "");
                }
            }
        });
    }

    void onToolBarOperateClick() {
        MDialog.createSelectedDialog(context, "提示", "您将跳过认证，直接登录？",
                "否", "是", new MDialog.OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack() {
                        // Skipping uses the phone number as both user ID and phone and sets role
                        // type "1". The flag is passed on under the key "ISALLOWSKIPED".
                        User.setUserID(phoneNum);
                        User.setPhoneNum(phoneNum);
                        User.setRoleType("1");
                        activity.addIntent(new Intent(context, DocMainActivity.class)).putString("ISALLOWSKIPED", isAllowSkiped)
                                .openActivity();
                    }
                }).show();
    }
}
