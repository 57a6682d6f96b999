/*
 * Handles the SMS verification step. A sticky EventBus message supplies the phone number, an
 * ISALLOWSKIPED flag and the fields for linking an account. When it arrives the screen locks the
 * phone field, starts the resend countdown and requests a code. The server returns the code, and
 * the typed code is compared with it on the device. A match sends either a patient link or a
 * family link, chosen by the role stored in User. On success, flag "1" stores the ids in the
 * static Hospital, Patient and User and opens the patient main screen. Flag "-1" marks the patient
 * as linked and closes the screen with RESULT_OK.
 */
package com.torverel.app.activity.common.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torverel.app.R;
import com.torverel.app.activity.common.register.RegisterModel;
import com.torverel.app.activity.family.associate.FamAssociateModel;
import com.torverel.app.activity.patient.associate.PatAssociateModel;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.common.EventBusMessage;
import com.torverel.app.base.listener.OnNext2Listener;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.app.mvp.common.presenter.CountDownPresenter;
import com.torverel.common.enums.MessageType;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends ServiceProgressActivity {
    @BindView(R.id.phoneNumber_edit)
    ClearEditText phoneNumber_edit;
    @BindView(R.id.verify_button)
    Button verify_button;
    @BindView(R.id.message_edit)
    ClearEditText message_edit;
    @BindView(R.id.message_button)
    Button message_button;

    /**
     * Code returned by the server. It stays null until a code request comes back with result "1".
     */
    private String messageCode;
    private String phoneNum;
    /**
     * Compared below against "1" and "-1"; any other value runs neither branch.
     */
    private String isAllowSkiped;
    /**
     * Linking fields taken from the event. It stays an empty map until the event arrives.
     */
    private Map<String, String> message;

    private RegisterModel registerModel;
    private FamAssociateModel famAssociateModel;
    private PatAssociateModel patAssociateModel;
    private CommonPresenter commonPresenter;
    private CommonPatientModel commonPatientModel;
    private CommonHospitalModel commonHospitalModel;
    private CommonModel commonModel;
    private CountDownPresenter countDownPresenter;


    public MessageActivity() {
        this.registerModel = new RegisterModel();
        this.famAssociateModel = new FamAssociateModel();
        this.patAssociateModel = new PatAssociateModel();
        this.commonPatientModel = new CommonPatientModel();
        this.commonHospitalModel = new CommonHospitalModel();
        this.commonModel = new CommonModel();
        this.message = new HashMap<>();
    }

    /**
     * COUNT shows the seconds left on the send button. Only RESET turns the button back on, since
     * every countdown start first turns it off.
     */
    private OnNext2Listener<CountDownPresenter.CountDown, Integer> onNext2Listener = new OnNext2Listener<CountDownPresenter.CountDown, Integer>() {
        @Override
        public void onNext(CountDownPresenter.CountDown type, Integer second) {
            switch (type){
                case COUNT:
                    message_button.setText("重新发送(" + second + ")");
                    break;
                case RESET:
                    message_button.setText("获取验证码");
                    message_button.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title("手机验证").setContentView(R.layout.heal_app_message_activity);

        // Created and bound before registering: a sticky event can be delivered during register,
        // and onEvent uses the views and the countdown.
        countDownPresenter = new CountDownPresenter();
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        commonPresenter = new CommonPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to this closed activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.verify_button, R.id.message_button})
    void onClick(View view){
        switch (view.getId()){
            // A resend uses the phone number from the event, not the text field, which onEvent has
            // disabled.
            case R.id.message_button:
                //防止重复发送
                message_button.setEnabled(false);

                //启动定时器
                countDownPresenter.setCountDown(onNext2Listener);

                //获取短信验证码
                getMessageCode(phoneNum);

                break;
            case R.id.verify_button:
                // If no code has arrived yet, messageCode is null. Any non-empty entry then fails
                // the equals check and shows the wrong-code message.
                if(message_edit.getText().toString().trim().equals("")){
                    MToast.makeText("短信验证码不能为空！");
                }else if(!message_edit.getText().toString().trim().equals(messageCode)){
                    MToast.makeText("验证码错误！");
                }else if(messageCode.equals(message_edit.getText().toString().trim())){
                    // The role comes from the static User. Roles other than patient or family do
                    // nothing after a correct code.
                    if(User.getRoleType().equals(RoleType.PATIENT.typeVal())){
                        //建立关联
                        associate(message.get("BRID"), message.get("PHONENUM"), message.get("XTFT"),
                                message.get("NAME"), message.get("SEX"), message.get("HOSID"), message.get("IDCARD"));
                    }else if(User.getRoleType().equals(RoleType.FAMILY.typeVal())){
                        famAssociate(message.get("FAMNAME"), message.get("FAMSEX"), message.get("FAMTYPE"),
                                message.get("FAMADDRESS"), message.get("BRID"), message.get("PHONENUM"), message.get("NAME"),
                                message.get("SEX"), message.get("HOSID"), message.get("IDCARD"), message.get("XTFT"));
                    }
                }
                break;
        }
    }

    /**
     * Sticky delivery means an event posted before this screen opened still reaches it on the main
     * thread. The parameter hides the message field, so this.message is used below to store the
     * map.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message){
        //防止重复发送
        message_button.setEnabled(false);
        phoneNumber_edit.setEnabled(false);

        //获取必要数据
        phoneNum = message.get("PHONENUM");
        isAllowSkiped = message.get("ISALLOWSKIPED");
        this.message = message.getMessage();

        phoneNumber_edit.setText(phoneNum);

        //启动定时器
        countDownPresenter.setCountDown(onNext2Listener);
        //获取短信验证码
        getMessageCode(phoneNum);
    }

    /**获取短信验证码*/
    private void getMessageCode(String phoneNum){
        // The server's message is shown for every result. The callback has no error override, so a
        // failed request leaves messageCode unchanged.
        registerModel.getMessageCode(phoneNum, MessageType.PASSBACK.typeVal(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> o) {
                MToast.makeText(o.get(ServiceResultType.MESSAGE.getKey()));
                if(o.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    messageCode = o.get("MESSAGECODE");
                }
            }
        });
    }

    /**家属关联*/
    private void famAssociate(final String famName, final String famSex, String famType, final String famAddress, final String brid, final String phoneNumber, final String name,
                              final String sex, final String hospital, final String idCardNumber, String xtft){
        // famType and xtft are not final because only the request uses them, not the callback.
        famAssociateModel.famAssociate(famName, famSex, famType, famAddress, brid, phoneNumber, name, sex,
                hospital, idCardNumber, xtft, getMProgress(), new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> o) {
                        MToast.makeText(o.get(ServiceResultType.MESSAGE.getKey()));

                        if(o.get(ServiceResultType.RESULT.getKey()).equals("1")){
                            // The parseInt calls need numeric hospital, PATID, FAMID and brid
                            // strings; otherwise they throw NumberFormatException.
                            if(isAllowSkiped.equals("1")){
                                //保存信息
                                Hospital.setHosID(Integer.parseInt(hospital));
                                Patient.setPatID(Integer.parseInt(o.get("PATID")));
                                Patient.setFamID(Integer.parseInt(o.get("FAMID")));
                                Patient.setPatIDCard(idCardNumber);
                                Patient.setBrid(Integer.parseInt(brid));
                                Patient.setPatName(name);

                                //若已关联，则跳转
                                User.setUserID(phoneNumber);
                                User.setPhoneNum(phoneNumber);
                                User.setUserRealName(famName);
                                User.setUserSex(famSex);
                                User.setRoleType(o.get("USERTYPE"));

                                String roleType = o.get("USERTYPE");

                                // Only a patient or family role opens the patient main screen; for
                                // other roles the values are stored and the screen stays open.
                                if(roleType.equals(RoleType.PATIENT.typeVal()) || roleType.equals(RoleType.FAMILY.typeVal())){
                                    addIntent(new Intent(context, PatMainActivity.class)).openActivity();
                                }
                            }else if(isAllowSkiped.equals("-1")){
                                //表示已经关联
                                Patient.setAssociated(true);

                                // Ends the screen with RESULT_OK so the screen that started it can
                                // see the link succeeded.
                                closeActivity(RESULT_OK);
                            }

                            // Runs for any successful link, whatever the flag. It uses the phone
                            // number from the event, not the phoneNumber parameter.
                            commonPresenter.saveUserInfo(phoneNum, User.getUserName(), "", famSex, "", famAddress);
                        }
                    }
                });

    }

    /**患者关联*/
    void associate(final String brid, final String phoneNumber, final String xtft, final String name, final String sex, final String hospital, final String idCardNumber){
        // Same outcome rules as famAssociate. With flag "-1" it chains a patient-info request and
        // then a hospital-info request before closing.
        patAssociateModel.associate(brid, phoneNumber, xtft, name, sex, hospital, idCardNumber, getMProgress(),
                new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> o) {
                        MToast.makeText(o.get(ServiceResultType.MESSAGE.getKey()));

                        if(o.get(ServiceResultType.RESULT.getKey()).equals("1")){
                            if(isAllowSkiped.equals("1")){
                                //保存信息
                                User.setUserID(phoneNumber);
                                User.setPhoneNum(phoneNumber);
                                Hospital.setHosID(Integer.parseInt(hospital));
                                Patient.setPatID(Integer.parseInt(o.get("PATID")));
                                Patient.setPatIDCard(idCardNumber);
                                Patient.setBrid(Integer.parseInt(brid));
                                Patient.setPatName(name);

                                String roleType = o.get("USERTYPE");
                                User.setRoleType(roleType);

                                if(roleType.equals(RoleType.PATIENT.typeVal()) || roleType.equals(RoleType.FAMILY.typeVal())){
                                    addIntent(new Intent(context, PatMainActivity.class)).openActivity();
                                }
                            }else if(isAllowSkiped.equals("-1")){
                                //表示已经关联
                                Patient.setAssociated(true);

                                // Uses the user ID and role already held in User, with "0" as the
                                // third argument.
                                commonPatientModel.getPatientInfo(User.getUserID(), User.getRoleType(), "0", new CXFCallBack<Map<String, String>>() {
                                    @Override
                                    public void onSuccess(String method, Map<String, String> o) {
                                        if(o.get(ServiceResultType.RESULT.getKey()).equals("1")){
                                            //调取医院信息写入
                                            commonHospitalModel.getHospitalInfo(context, Integer.parseInt(o.get("HOSPID")), new CXFCallBack<Map<String, String>>() {
                                                @Override
                                                public void onSuccess(String method, Map<String, String> o) {
                                                    closeActivity(RESULT_OK);
                                                    //打印医院信息
                                                    Log.e("map",o.toString());
                                                }
                                            });

                                            //调取个人信息写入
                                            commonModel.getUserInfo(User.getUserID(), User.getRoleType());
                                        }
                                    }
                                });
                            }

                            // Starts right after the info chain without waiting for it.
                            commonPresenter.saveUserInfo(phoneNum, name, "", sex, idCardNumber, "");
                        }

                    }
                });
    }

}
