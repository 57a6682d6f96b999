/*
 * Lets a family member confirm which patient, matched by ID card, they belong to, and then submits
 * that association. `init` builds the presenter, and the presenter's hospital lookup fills in
 * `serviceAddress` and runs a first phone-only match. Tapping the match button checks the family
 * fields and the ID card, then asks the presenter to verify. The presenter calls back `onVerify`,
 * which fills the screen and shows a confirm dialog. The confirm dialog either posts a sticky
 * event and opens `MessageActivity` for a result, or submits through the presenter.
 */
package com.torverel.app.activity.family.associate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.common.message.MessageActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.common.EventBusMessage;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.common.util.IDCardUtil;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.ClearEditText;
import com.torverel.custom.widget.MySpinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class FamAssociateActivity extends ServiceProgressActivity implements FamAssociateView{
    //presenter
    private FamAssociatePresenter famAssociatePresenter;

    //控件
    private Button                  match_button;
    private ClearEditText           name_edit,id_card_edit,fam_name_edit,fam_address_edit;
    private MySpinner               sex_spinner,fam_sex_spinner,fam_type_spinner;
    private RadioButton             register_checkbox_xt, register_checkbox_ft;

    //参数
    private String serviceAddress;
    /**
     * Patient type sent with the association: 1 or 2 from the radio buttons, or the value returned
     * by the match.
     */
    private int xtft;
    /**
     * Parsed from the "HOSPID" extra in `init`; it is sent as a string in both submit paths.
     */
    private int hosID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("认证").setContentView(R.layout.heal_app_associate_fam_activity);
        /** 初始化控件 */
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is `RESULT_OK`. Only `ASSOCIATE_REQUESTCODE`, the `MessageActivity` path, closes this
        // screen with OK.
        switch (resultCode) {
            case -1:
                switch (requestCode){
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        closeActivity(RESULT_OK);
                        break;
                }
                break;
        }
    }

    @Override
    public void onServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    /**
     * Called from the presenter once a match returns at least one patient. The dialog's callback
     * reads the family fields at the moment the user answers, not when the match arrived.
     */
    @Override
    public void onVerify(String name, String sex, int xtft,final String brid,final String phoneNum, final String idCardNumber, boolean isMultiple) {
        // The ID field is set first because its text watcher clears name, sex and the radio
        // buttons on each change; setting it last would wipe the values filled below.
        id_card_edit.setText(idCardNumber);
        name_edit.setText(name);
        sex_spinner.setText(sex);
        this.xtft = xtft;

        // For example, xtft 2 enables and checks only the second button, and xtft 1 (or any other
        // value) enables and checks only the first.
        boolean checkStatus =xtft==2;//腹透为true，血透为false
        register_checkbox_xt.setEnabled(!checkStatus);
        register_checkbox_xt.setChecked(!checkStatus);
        register_checkbox_ft.setEnabled(checkStatus);
        register_checkbox_ft.setChecked(checkStatus);
        // With several matching patients, both buttons are enabled so the user can choose, and the
        // first one is checked.
        if (isMultiple){
            register_checkbox_xt.setEnabled(true);
            register_checkbox_xt.setChecked(true);
            register_checkbox_ft.setEnabled(true);
        }

        // Maps 1 to the hemodialysis label and 2 to the peritoneal label; any other value gives an
        // empty label in the dialog text.
        String xtft_str= this.xtft==1?"血透病人":this.xtft==2?"腹透病人":"";
        String result = "结果：" + name+"，"+sex+"，"+xtft_str;

        MDialog.createSelectedDialog(context, "提示", "信息匹配成功！\n\n"+result+"\n\n"+"若结果无误，请点击是，完成认证"+"\n"+"若结果有误，请点击否，重新认证", "否","是",new MDialog.OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack() {
                        // Relation text maps to a code, for example "母子" to "2"; any text other
                        // than the three listed gives "4".
                        String relativeType = "4";
                        if (fam_type_spinner.getText().equals("父子")){
                            relativeType = "1";
                        }
                        else if (fam_type_spinner.getText().equals("母子")){
                            relativeType = "2";
                        }
                        else if (fam_type_spinner.getText().equals("兄弟姐妹")){
                            relativeType = "3";
                        }
                        // Only "男" gives "1"; every other text, including a placeholder, gives
                        // "2".
                        String famSex = fam_sex_spinner.getText().toString().equals("男")?"1":"2";
                        //若为服务器为远程(转诊中心)，则先验证后登录
                        if (Hospital.getTemporaryService().equals("HealAppTransfer")){
                            // A sticky post stays held by EventBus, so `MessageActivity` can read
                            // these fields after it starts. This path is taken when the service
                            // name stored by the presenter is "HealAppTransfer".
                            EventBus.getDefault().postSticky(new EventBusMessage()
                                    .setMessage("BRID",brid)
                                    .setMessage("XTFT",FamAssociateActivity.this.xtft+"")
                                    .setMessage("SEX",sex)
                                    .setMessage("HOSID",hosID+"")
                                    .setMessage("IDCARD",id_card_edit.getText().toString())
                                    .setMessage("NAME",name)
                                    .setMessage("PHONENUM",phoneNum)
                                    .setMessage("FAMADDRESS",fam_address_edit.getText().toString())
                                    .setMessage("FAMTYPE",relativeType)
                                    .setMessage("FAMNAME",fam_name_edit.getText().toString())
                                    .setMessage("FAMSEX",famSex)
                                    .setMessage("ISALLOWSKIPED",getIntent().getStringExtra("ISALLOWSKIP")));//跳过该步骤标识(-1:否，1:是)
                            // The result comes back through `onActivityResult` under the same
                            // request code.
                            addIntent(new Intent(FamAssociateActivity.this.context, MessageActivity.class)).openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                        }
                        else {
                            // Direct submit. Success handling (storing state, navigating or
                            // closing) is done in the presenter.
                            famAssociatePresenter.famAssociate(fam_name_edit.getText().toString(),
                                    famSex,relativeType,fam_address_edit.getText().toString(),
                                    brid,phoneNum,name,sex,""+hosID,id_card_edit.getText().toString(),
                                    FamAssociateActivity.this.xtft+"");
                        }
                    }
                }).show();
    }

    /**
     * Must run after `setContentView`, because it looks up views by id. The presenter constructor
     * also reads the intent and sets the toolbar.
     */
    private void init(){
        famAssociatePresenter = new FamAssociatePresenter(this);

        match_button    =   (Button)findViewById(R.id.match_button);
        match_button.setOnClickListener(onClickListener);

        name_edit       =   (ClearEditText)findViewById(R.id.name_edit);
        sex_spinner     =   (MySpinner)    findViewById(R.id.sex_spinner);

        id_card_edit    =   (ClearEditText)findViewById(R.id.id_card_edit);
        // Any edit of the ID card resets the match results and decides whether the match button is
        // enabled.
        id_card_edit.addTextChangedListener(new textChangeListener());

        fam_name_edit   =   (ClearEditText)findViewById(R.id.fam_name_edit);
        fam_address_edit=   (ClearEditText)findViewById(R.id.fam_address_edit);

        fam_sex_spinner =   (MySpinner)    findViewById(R.id.fam_sex_spinner);
        fam_sex_spinner.setData(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sex_Array))));
        fam_sex_spinner.setEnabled(true);
        // When skipping is not allowed ("-1"), the family fields are prefilled from the stored
        // user. A sex of "1" or "男" selects 男, "2" or "女" selects 女, and any other value leaves
        // the spinner unchanged.
        if(getIntent().getStringExtra("ISALLOWSKIP").equals("-1")){
            fam_name_edit.setText(User.getUserRealName());
            fam_address_edit.setText(User.getUserAddress());
            if(User.getUserSex().equals("1")||
                    User.getUserSex().equals("男")){
                fam_sex_spinner.setText("男");
            }
            else if(User.getUserSex().equals("2")||
                    User.getUserSex().equals("女")){
                fam_sex_spinner.setText("女");

            }
        }
        fam_type_spinner=   (MySpinner)    findViewById(R.id.fam_type_spinner);
        fam_type_spinner.setData(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.relative_Array))));

        RadioGroup radioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        register_checkbox_xt=(RadioButton)findViewById(R.id.register_checkbox_xt);
        register_checkbox_ft=(RadioButton)findViewById(R.id.register_checkbox_ft);

        ClearEditText hospital_button  = (ClearEditText) findViewById(R.id.hospital_name);
        hospital_button.setText(getIntent().getStringExtra("HOSPNAME"));
        // "HOSPID" must be a decimal integer string, or `parseInt` throws.
        hosID = Integer.parseInt(getIntent().getStringExtra("HOSPID"));
        // Its success callback runs a phone-only verify and then stores `serviceAddress` through
        // `onServiceAddress`.
        famAssociatePresenter.getHospitalService(hosID);//执行后运行registerVerify
        Hospital.setHosID(hosID);
    }

    private MOnClickListener onClickListener = new MOnClickListener() {

        @Override
        public void onCustomClick(View view) {
            switch(view.getId()){
                // Stops at the first missing family field with a toast. Only a valid ID card
                // reaches the presenter.
                case R.id.match_button:
                    //一些检查
                    if(fam_name_edit.getText().toString().trim().equals("")){
                        MToast.makeText("请输入家属姓名！");
                        break;
                    }
                    // The placeholder text means no sex has been chosen; the same holds for the
                    // relation placeholder below.
                    if(fam_sex_spinner.getText().toString().equals("家属性别")){
                        MToast.makeText("请选择家属性别！");
                        break;
                    }
                    if(fam_type_spinner.getText().toString().equals("与患者关系")){
                        MToast.makeText("请选择与患者之间的关系！");
                        break;
                    }
                    // The validator returns "YES" for a valid number; any other returned string is
                    // an error message and is shown as a toast.
                    String verify = IDCardUtil.IDCardValidate(id_card_edit.getText().toString().trim());
                    if (verify.equals("YES")){
                        famAssociatePresenter.registerVerify(id_card_edit.getText().toString().trim(),serviceAddress);
                    }
                    else {
                        MToast.makeText(verify);
                    }
                    break;



                default:
                    break;
            }
        }
    };

    /**
     * Keeps `xtft` in step with the checked button. `setChecked` calls in `onVerify` also pass
     * through here.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener =new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.register_checkbox_xt:
                    xtft = 1;
                    break;
                case R.id.register_checkbox_ft:
                    xtft = 2;
                    break;
            }
        }
    };

    /**
     * The ID field's watcher. The `id` parameter is ignored because the watcher is attached only
     * to that field.
     */
    private class textChangeListener extends MTextWatcher{

        @Override
        public void onTextChanged(int id, CharSequence charSequence, int start, int before, int count) {
            /** 无论输入框有无变化，恢复默认 */
            sex_spinner.setText("性别");
            name_edit.setText("");
            // Both buttons are disabled, so the patient type can only be chosen again after a new
            // match.
            register_checkbox_xt.setEnabled(false);
            register_checkbox_xt.setChecked(false);
            register_checkbox_ft.setEnabled(false);
            register_checkbox_ft.setChecked(false);
            /** 匹配按钮可用性 */
            match_button.setEnabled(charSequence.toString().length()!=0);
        }
    }
    /** toolbar 右侧点击事件 */
    @Override
    public void onToolBarOperateClick(View view) {
        // Opens the presenter's skip-confirmation dialog. The skip operation appears on the
        // toolbar only when "ISALLOWSKIP" is not "-1".
        famAssociatePresenter.onToolBarOperateClick();
    }
}
