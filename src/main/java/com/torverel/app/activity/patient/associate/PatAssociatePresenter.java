/*
 * Drives the association flow for PatAssociateActivity, which it casts its view to.
 * getHospitalService resolves the hospital's service address, then calls registerVerify with an
 * empty ID card, so the first lookup uses only the phone number. Each found record goes to the
 * view's onVerify. associate sends the link request and on success either opens the patient main
 * screen or, for ISALLOWSKIP "-1", loads patient and hospital info and finishes with RESULT_OK.
 */
package com.torverel.app.activity.patient.associate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torverel.app.R;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

class PatAssociatePresenter {

    private CommonHospitalModel commonHospitalModel = new CommonHospitalModel();
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    private CommonModel commonModel = new CommonModel();
    private PatAssociateModel patAssociateModel = new PatAssociateModel();

    private PatAssociateView patAssociateView;
    private PatAssociateActivity activity;
    private CommonPresenter commonPresenter;

    private Context context;

    private String isAllowSkiped;  //是否有跳过功能
    private String phoneNum;

    PatAssociatePresenter(PatAssociateView patAssociateView) {
        // The view must be a PatAssociateActivity, because it is cast both to Activity and to that
        // class; any other implementation fails here with ClassCastException.
        this.context = (Activity) patAssociateView;
        this.activity = (PatAssociateActivity) patAssociateView;
        this.patAssociateView = patAssociateView;
        commonPresenter = new CommonPresenter(context);
        // Reads the same PHONE and ISALLOWSKIP extras as the activity; this phoneNum goes with
        // every verify request.
        phoneNum = this.activity.getIntent().getStringExtra("PHONE");
        isAllowSkiped = this.activity.getIntent().getStringExtra("ISALLOWSKIP");
        this.activity.operate("跳过").toolBarType(isAllowSkiped.equals("-1") ? ToolBarType.TITLE_WITH_BACK : ToolBarType.TITLE_WITH_BACK_AND_OPERATION);  //若设置跳过，则显示toolbar右侧跳过选项
    }

    private void setHospitalInfo(int hosID) {
        commonHospitalModel.getHospitalInfo(this.context, hosID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // Reached only at the end of the ISALLOWSKIP "-1" path. The returned info is not
                // read; success alone closes the screen with RESULT_OK and a slide-out animation.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(0, R.anim.slide_right_out);
            }
        });
    }

    void getHospitalService(int hosID) {
        commonHospitalModel.getHospitalService(hosID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                String serviceIP = data.get("SERVICEIP");
                String servicePort = data.get("SERVICEPORT");
                String serviceName = data.get("SERVICENAME");
                String serviceAddress = "http://" + serviceIP + ":" + servicePort + "/" + serviceName;
                // The service name is stored in Hospital, and the activity later compares it with
                // HealAppTransfer.
                Hospital.setTemporaryService(data.get("SERVICENAME"));
                registerVerify("", serviceAddress);
                patAssociateView.onServiceAddress(serviceAddress);
            }
        });
    }

    void registerVerify(final String idCardNumber, String serviceAddress) {
        commonPatientModel.registerVerify(phoneNum, idCardNumber, serviceAddress, activity.getMProgress(),
                new CXFCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(String method, List<Map<String, String>> data) {
                        // Only the first record is used. A second record sets ambiguous, so the
                        // view lets the user choose the type.
                        if (data.size() >= 1) {
                            String name = data.get(0).get("BRXM");
                            String brid = data.get(0).get("BRID");
                            // BRXB "1" maps to 男; any other value maps to 女.
                            String sex = data.get(0).get("BRXB").equals("1") ? "男" : "女";
                            int xt = Integer.parseInt(data.get(0).get("XTFT"));
                            boolean ambiguous = data.size() > 1;
                            patAssociateView.onVerify(name, sex, xt, brid, phoneNum, data.get(0).get("IDCARD"), ambiguous);
                        } else if (data.size() == 0 && !idCardNumber.equals("")) {
                            MToast.makeText("未找该身份证所对应病人！");
                        }
                    }
                }
        );
    }

    private void getUserInfo(String phoneNum, String roleType) {
        commonModel.getUserInfo(phoneNum, roleType);
    }

    private void getPatientInfo(String userName, String roleType, String lastPatientId) {
        commonPatientModel.getPatientInfo(userName, roleType, lastPatientId, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // Hospital info and user info are requested only when RESULT is "1"; HOSPID from
                // the reply picks the hospital.
                if (data.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    setHospitalInfo(Integer.parseInt(data.get("HOSPID")));
                    getUserInfo(User.getUserID(), User.getRoleType());
                }
            }
        });
    }

    void associate(final String brid, final String phoneNumber, String xtft, final String name, final String sex, final String hospital, final String idCardNumber) {
        patAssociateModel.associate(brid, phoneNumber, xtft, name, sex, hospital, idCardNumber, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // The server message is shown whatever the result; the steps below run only when
                // RESULT is "1".
                MToast.makeText(map.get(ServiceResultType.MESSAGE.getKey()));
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    // ISALLOWSKIP "1": fill the global User, Hospital and Patient state from the
                    // form and reply. The main screen then opens only for the PATIENT or FAMILY
                    // role.
                    if (isAllowSkiped.equals("1")) {
                        User.setUserID(phoneNumber);
                        User.setPhoneNum(phoneNumber);
                        Hospital.setHosID(Integer.parseInt(hospital));
                        Patient.setPatID(Integer.parseInt(map.get("PATID")));
                        Patient.setPatIDCard(idCardNumber);
                        Patient.setBrid(Integer.parseInt(brid));
                        Patient.setPatName(name);
                        String roleType = map.get("USERTYPE");
                        User.setRoleType(roleType);
                        if (roleType.equals(RoleType.PATIENT.typeVal()) || roleType.equals(RoleType.FAMILY.typeVal()))
                            activity.addIntent(new Intent(context, PatMainActivity.class)).openActivity();
                    } else if (isAllowSkiped.equals("-1")) {
                        // ISALLOWSKIP "-1": mark the patient associated and reload patient info
                        // for the current user, with "0" as last patient id. That reload in turn
                        // fetches hospital and user info.
                        Patient.setAssociated(true);
                        getPatientInfo(User.getUserID(), User.getRoleType(), "0");
                    }
                    // Runs for any ISALLOWSKIP value once RESULT is "1". The phone saved is the
                    // presenter's own, not the phoneNumber argument.
                    commonPresenter.saveUserInfo(phoneNum, name, "", sex, idCardNumber, "");
                }
            }
        });
    }

}
