/*
 * Shows one travel-dialysis request for the current patient and lets the user fill it in, submit
 * it or withdraw it. Extras from the starting intent prefill the request id, status, destination,
 * dates and note. The status decides whether the form is editable and whether the withdraw button
 * shows. The destination comes back from HospitalLocateActivity through onActivityResult, and the
 * dates come from a popup date picker. At start the presenter is asked to load patient data, which
 * it keeps for later. Submit and withdraw both set requestStatus, ask for confirmation and then
 * hand the form values to the presenter, which closes this screen with RESULT_OK once the server
 * reports success.
 */
package com.torverel.app.activity.trip.patient.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.common.widget.MToast;

public class PatTripDialysisActivity extends ServiceProgressActivity implements PatTripDialysisView {

    /**
     * Request code that links the hospital picker, started from the destination field, to its
     * result in onActivityResult.
     */
    private static final int REQUEST_SUGGEST_HOSPITAL = 10011;

    private PatTripDialysisPresenter patTripDialysisPresenter;
    private EditText to_hospital,start_time,end_time,bzxx;
    /**
     * Defaults used when the intent has no matching extra: the request is sent with id "0", and
     * status "0" gives an editable form without the withdraw button. toHosId stays null until an
     * extra or a picked hospital sets it.
     */
    private String requestID = "0",requestStatus = "0",toHosId;
    private RelativeLayout bottom_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("旅游透析").uploadModuleLog("旅游透析详情(病人端)").setContentView(R.layout.heal_app_pat_trip_dialysis_activity);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the hospital picker is acted on; a cancelled pick leaves the
        // destination field and toHosId unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    //选择目的地医院回调
                    case REQUEST_SUGGEST_HOSPITAL:
                        // A hospital whose name equals the current hospital's name is rejected
                        // with a toast, and neither the field nor toHosId changes. Otherwise the
                        // name and the id are taken together from the result extras.
                        if(data.getStringExtra("hospitalName").equals(Hospital.getHosName())){
                            MToast.makeText("目的地医院与申请地医院不能为相同医院！");
                        }else {
                            ((EditText) findViewById(R.id.to_hospital)).setText(data.getStringExtra("hospitalName"));
                            toHosId = data.getStringExtra("hospitalId");
                        }
                        break;
                }
                break;
        }
    }

    private void init() {
        patTripDialysisPresenter = new PatTripDialysisPresenter(this);
        Button rollback_button = (Button) findViewById(R.id.rollback_button);rollback_button.setOnClickListener(onClickListener);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        ((EditText) findViewById(R.id.from_hospital)).setText(Hospital.getHosName());
        ((EditText) findViewById(R.id.patName)).setText(Patient.getPatName());
        to_hospital = (EditText) findViewById(R.id.to_hospital);to_hospital.setOnClickListener(onClickListener);
        start_time = (EditText) findViewById(R.id.start_time);start_time.setOnClickListener(onClickListener);
        end_time = (EditText) findViewById(R.id.end_time);end_time.setOnClickListener(onClickListener);
        bzxx = (EditText) findViewById(R.id.bzxx);
        // Each extra overrides its default only when present, so opening the screen without extras
        // gives an empty request with id "0".
        if (getIntent().getStringExtra("REQUESTID") != null) requestID = getIntent().getStringExtra("REQUESTID");
        if (getIntent().getStringExtra("REQUESTSTATUS") != null) requestStatus = getIntent().getStringExtra("REQUESTSTATUS");
        if (getIntent().getStringExtra("TOHOSNAME") != null) to_hospital.setText(getIntent().getStringExtra("TOHOSNAME"));
        if (getIntent().getStringExtra("BZXX") != null) bzxx.setText(getIntent().getStringExtra("BZXX"));
        if (getIntent().getStringExtra("STARTDATE") != null) start_time.setText(getIntent().getStringExtra("STARTDATE"));
        if (getIntent().getStringExtra("ENDDATE") != null) end_time.setText(getIntent().getStringExtra("ENDDATE"));
        if (getIntent().getStringExtra("TOHOSID") != null) toHosId = getIntent().getStringExtra("TOHOSID");
        findViewById(R.id.submit_button).setOnClickListener(onClickListener);
        // Status "0" and "1" keep the form editable, and "1" also shows the withdraw button. Any
        // other value, such as "9", locks the fields and hides bottom_layout. This must run after
        // the fields are looked up, because setEnable dereferences them.
        switch (requestStatus) {
            case "0":
                setEnable(true);
                rollback_button.setVisibility(View.GONE);
                break;
            case "1":
                setEnable(true);
                rollback_button.setVisibility(View.VISIBLE);
                break;
            default:
                setEnable(false);
                break;
        }
        // The presenter fires its four lookups asynchronously, so the data it keeps may not be
        // ready if the user submits quickly.
        patTripDialysisPresenter.getPatientInfo(Patient.getBrid() + "");
    }

    /**
     * Switches the four input fields together and shows or hides bottom_layout to match.
     */
    private void setEnable(boolean enable) {
        to_hospital.setEnabled(enable);
        start_time.setEnabled(enable);
        end_time.setEnabled(enable);
        bzxx.setEnabled(enable);
        bottom_layout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private MOnClickListener onClickListener = new MOnClickListener() {

        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.to_hospital:
                    //医院选择画面
                    Intent intent = new Intent(context, HospitalLocateActivity.class);
                    intent.putExtra("PHONE", User.getPhoneNum());
                    intent.putExtra("ISALLOWSKIP","-1");
                    intent.putExtra("TRIPDIALYSIS","1");
                    startActivityForResult(intent, REQUEST_SUGGEST_HOSPITAL);
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_remain);
                    break;
                case R.id.start_time:
                    // The picked date string is written straight into the field, so the later date
                    // comparison works on whatever format the popup returns.
                    new MPopupWindow().datePickerPopupWindow(context, view, new MPopupWindow.OnDatePickerListener() {
                        @Override
                        public void onDatePicker(String date) {
                            ((EditText) findViewById(R.id.start_time)).setText(date);
                        }
                    });
                    break;
                case R.id.end_time:
                    new MPopupWindow().datePickerPopupWindow(context, view, new MPopupWindow.OnDatePickerListener() {
                        @Override
                        public void onDatePicker(String date) {
                            ((EditText) findViewById(R.id.end_time)).setText(date);
                        }
                    });
                    break;
                case R.id.rollback_button:
                    // The status is stored in the field before the dialog opens and is read by the
                    // confirm callback when it is tapped, so the value sent is the one set by the
                    // last button pressed.
                    requestStatus = "9";//要撤回
                    MDialog.createSelectedDialog(context, "提示", "确定要撤回该申请吗？", "取消", "确定", new MDialog.OnClickCallBackListener() {

                        @Override
                        public void onClickCallBack() {
                            // Withdraw sends the current form values without validation; the four
                            // empty strings fill TOPATID, PBRQ, ZBLB and XTXH.
                            patTripDialysisPresenter.saveTravelDialyse(requestID, Hospital.getHosID(), Patient.getPatID(), Patient.getPatIDCard(),
                                    toHosId, start_time.getText().toString(), end_time.getText().toString(),requestStatus,"","","","",bzxx.getText().toString());
                        }
                    }).show();
                    break;
                case R.id.submit_button:
                    // Checks run in order and stop at the first failure with a toast: destination,
                    // start date, end date, then date order. The empty checks come first, so
                    // compare_date only sees filled-in dates, and a true result from it blocks the
                    // submit.
                    if (to_hospital.getText().toString().equals("")){
                        MToast.makeText("目的地医院不能为空！");
                    }else if (start_time.getText().toString().equals("")){
                        MToast.makeText("旅游开始时间不能为空！");
                    }else if (end_time.getText().toString().equals("")){
                        MToast.makeText("旅游结束时间不能为空！");
                    }else if (CommonUtil.compare_date(start_time.getText().toString(),end_time.getText().toString())) {
                        MToast.makeText("旅游开始时间不能大于旅游结束时间！");
                    }else {
                        requestStatus = "1";//要提交
                        MDialog.createSelectedDialog(context, "提示", "确定要提交该申请吗？", "取消", "确定", new MDialog.OnClickCallBackListener() {
                            @Override
                            public void onClickCallBack() {
                                patTripDialysisPresenter.saveTravelDialyse(requestID, Hospital.getHosID(), Patient.getPatID(), Patient.getPatIDCard(),
                                        toHosId, start_time.getText().toString(), end_time.getText().toString(),requestStatus,"","","","",bzxx.getText().toString());
                            }
                        }).show();
                    }
                    break;
            }
        }
    };
}
