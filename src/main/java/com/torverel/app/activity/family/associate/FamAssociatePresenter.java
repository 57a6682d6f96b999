/*
 * Presenter for the association screen. It turns a hospital id into a service address, matches
 * patients by phone number and ID card, and submits the family association. Results go back to the
 * view, and on success into the shared `User`, `Patient` and `Hospital` state. The phone number
 * and skip flag come from the activity's intent and stay fixed for the presenter's lifetime. The
 * skip path sets a default role and opens the patient main screen without verifying.
 */
package com.torverel.app.activity.family.associate;

import android.content.Context;
import android.content.Intent;

import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

class FamAssociatePresenter{
    private Context context;
    private FamAssociateActivity activity;
    private FamAssociateView famAssociateView;

    //Model
    private FamAssociateModel       famAssociateModel      = new FamAssociateModel();
    private CommonPatientModel      commonPatientModel     = new CommonPatientModel();
    private CommonHospitalModel     commonHospitalModel    = new CommonHospitalModel();

    private CommonPresenter commonPresenter;

    private String phoneNum,isAllowSkiped;

    /**
     * The view must be the `FamAssociateActivity` itself: it is cast to `Context` and to the
     * activity, and its intent is read here.
     */
    FamAssociatePresenter(FamAssociateView famAssociateView){
        this.context =(Context) famAssociateView;
        this.famAssociateView = famAssociateView;
        this.activity = (FamAssociateActivity)famAssociateView;

        commonPresenter = new CommonPresenter(context);

        phoneNum = activity.getIntent().getStringExtra("PHONE");
        isAllowSkiped=activity.getIntent().getStringExtra("ISALLOWSKIP");//跳过该步骤标识(-1:否，1:是)

        // When "ISALLOWSKIP" is "-1", the toolbar has only a back button. Any other value also
        // shows the "跳过" operation.
        activity.operate("跳过").toolBarType(isAllowSkiped.equals("-1")?
                ToolBarType.TITLE_WITH_BACK: ToolBarType.TITLE_WITH_BACK_AND_OPERATION);
    }

    void getHospitalService(int hosID){
        commonHospitalModel.getHospitalService(hosID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                String serviceAddress = "http://"+data.get("SERVICEIP")+":"+data.get("SERVICEPORT")+"/"+data.get("SERVICENAME");
                // The activity compares this name with "HealAppTransfer" to choose between the
                // sticky-event path and a direct submit.
                Hospital.setTemporaryService(data.get("SERVICENAME"));
                // An empty ID card matches by phone number alone. If that finds nobody, no toast
                // is shown.
                registerVerify("",serviceAddress);
                famAssociateView.onServiceAddress(serviceAddress);
            }
        });
    }

    void registerVerify(String idCard,String serviceAddress){
        commonPatientModel.registerVerify(phoneNum,idCard,serviceAddress,activity.getMProgress(), new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> data) {
                // Only the first record fills the screen. `isMultiple` marks that more than one
                // came back.
                if(data.size()>=1){//对应一个or多个病人都是第一个
                    String brid = data.get(0).get("BRID");
                    String name = data.get(0).get("BRXM");
                    // "1" maps to 男 and any other code maps to 女.
                    String sex = data.get(0).get("BRXB").equals("1")?"男":"女";
                    // XTFT must be an integer string, or `parseInt` throws.
                    int xtft = Integer.parseInt(data.get(0).get("XTFT"));
                    boolean isMultiple = data.size()>1;

                    famAssociateView.onVerify(name,sex,xtft,brid,phoneNum,data.get(0).get("IDCARD"),isMultiple);
                }
                else if(data.size()==0&&!idCard.equals("")){
                    MToast.makeText("未找该身份证所对应病人！");
                }
            }
        });
    }

    /**
     * Shows the server's message in every case. The rest runs only when the result code is "1".
     */
    void famAssociate(String famName,String famSex,String relativeType,String address,
                      String brid,String phoneNum,String userName,String sex,
                      String hospital,String idCard,String xtft){
        famAssociateModel.famAssociate(famName,famSex,relativeType,address,brid,phoneNum,userName,sex,
                hospital,idCard,xtft,activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                MToast.makeText(data.get(ServiceResultType.MESSAGE.getKey()));
                if(data.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    // When skipping was allowed, the submitted and returned ids become the
                    // logged-in patient and user. `PatMainActivity` opens only for the patient or
                    // family role.
                    if(isAllowSkiped.equals("1")){
                        Hospital.setHosID(Integer.parseInt(hospital));
                        Patient.setPatID(Integer.parseInt(data.get("PATID")));
                        Patient.setFamID(Integer.parseInt(data.get("FAMID")));
                        Patient.setPatIDCard(idCard);
                        Patient.setBrid(Integer.parseInt(brid));
                        Patient.setPatName(userName);
                        User.setUserID(phoneNum);
                        User.setPhoneNum(phoneNum);
                        User.setUserRealName(famName);
                        User.setUserSex(famSex);
                        User.setRoleType(data.get("USERTYPE"));//病人或家属
                        String userType = data.get("USERTYPE");
                        if(userType.equals(RoleType.PATIENT.typeVal())||
                                userType.equals(RoleType.FAMILY.typeVal())){
                            activity.addIntent(new Intent(context, PatMainActivity.class)).openActivity();
                        }
                    }
                    else if(isAllowSkiped.equals("-1")){
                        Patient.setAssociated(true);
                        activity.closeActivity(FamAssociateActivity.RESULT_OK);
                    }
                    // The qualifier picks the presenter's phone number field rather than the
                    // parameter of the same name. This save runs after either success branch.
                    commonPresenter.saveUserInfo(FamAssociatePresenter.this.phoneNum,User.getUserName(),"",famSex,"",address);
                }
            }
        });
    }

    /**
     * After confirmation, it logs in with only the phone number and role "3", and passes the skip
     * flag on to the main screen. This activity is not closed.
     */
    public void onToolBarOperateClick(){
        MDialog.createSelectedDialog(context, "提示", "您将跳过认证，直接登录？", "否","是", new MDialog.OnClickCallBackListener() {
            @Override
            public void onClickCallBack() {
                User.setUserID(phoneNum);
                User.setPhoneNum(phoneNum);
                User.setRoleType("3");//跳过则默认为3
                activity.addIntent(new Intent(context, PatMainActivity.class))
                        .putString("ISALLOWSKIPED",isAllowSkiped)
                        .openActivity();
            }
        }).show();
    }
}
