/*
 * Shows the current user's verified details, plus a button that opens HospitalLocateActivity to
 * add or switch an association. The name, hospital, sex, ID number and avatar are read from the
 * static User, Hospital, Doctor and Patient holders, chosen by the user's role. When the locate
 * flow returns RESULT_OK, this screen also closes with RESULT_OK, passing the result on to whoever
 * opened it.
 */
package com.torverel.app.activity.hospital.associated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.enums.RoleType;
import com.torverel.custom.widget.CircleImageView;

public class AssociateInfoActivity extends BaseActivity {

    /**
     * Both fields are read from the starting intent in init and passed on unchanged when the
     * button is clicked; they stay null if the extras are absent.
     */
    private String isAllowSkiped;

    private String phoneNum;

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.switch_button:
                    addIntent(new Intent(context, HospitalLocateActivity.class))
                            .putString("PHONE", phoneNum)
                            .putString("ISALLOWSKIP", isAllowSkiped).openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBarType(ToolBarType.TITLE_WITH_BACK).title("已认证信息").setContentView(R.layout.heal_app_associated_info_activity);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for ASSOCIATE_REQUESTCODE closes this screen; any other result leaves it
        // open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        closeActivity(RESULT_OK);
                        break;
                }
                break;
        }
    }

    private void init() {
        isAllowSkiped = getIntent().getStringExtra("ISALLOWSKIP");
        phoneNum = getIntent().getStringExtra("PHONE");
        Button switch_button = (Button) findViewById(R.id.switch_button);
        switch_button.setOnClickListener(onClickListener);
        RelativeLayout associate_layout = (RelativeLayout) findViewById(R.id.associate_layout);
        // For an associated patient, the details block is shown and the button gets the switch
        // label. Otherwise the block is hidden and the button gets the add label, which opens the
        // same locate screen.
        if (Patient.getAssociated()) {
            associate_layout.setVisibility(View.VISIBLE);
            switch_button.setText("切换");
        } else {
            associate_layout.setVisibility(View.GONE);
            switch_button.setText("增加");
        }
        // Doctors and nurses see the Doctor name and number, and patients see the Patient name and
        // ID card. For any other role these text views keep their layout defaults. The sex and ID
        // values are prefixed with a full-width comma so they run on from the preceding text.
        if (User.getRoleType().equals(RoleType.DOCTOR.typeVal()) || User.getRoleType().equals(RoleType.NURSE.typeVal())) {
            ((TextView) findViewById(R.id.hospital)).setText(Hospital.getHosName());
            ((TextView) findViewById(R.id.name)).setText(Doctor.getDocName());
            ((TextView) findViewById(R.id.sex)).setText("，" + User.getUserSex());
            ((TextView) findViewById(R.id.id_card)).setText("，" + Doctor.getDocNO());
            // The avatar is set only when a head image is held for the user; otherwise the
            // layout's default image stays.
            if(User.getUserHeadImage() != null) ((CircleImageView) findViewById(R.id.head)).setImageBitmap(User.getUserHeadImage());
        } else if (User.getRoleType().equals(RoleType.PATIENT.typeVal())) {
            ((TextView) findViewById(R.id.hospital)).setText(Hospital.getHosName());
            ((TextView) findViewById(R.id.name)).setText(Patient.getPatName());
            ((TextView) findViewById(R.id.sex)).setText("，" + User.getUserSex());
            ((TextView) findViewById(R.id.id_card)).setText("，" + Patient.getPatIDCard());
            if(User.getUserHeadImage() != null) ((CircleImageView) findViewById(R.id.head)).setImageBitmap(User.getUserHeadImage());
        }
    }
}
