/*
 * Shows a patient's or family member's personal page: name, avatar, hospital name and department
 * phone, read from the static User, Hospital and Patient holders, plus rows that open further
 * screens. onCreate inflates the layout and calls init, which creates the PatMyPresenter, fills
 * the labels and attaches one shared click listener to every row. Most rows first ask the
 * presenter whether the account is associated and still in the department, and some also whether
 * the service is opened. A failed check shows a dialog instead of navigating. Screens opened for a
 * result return to onActivityResult, which reloads data or redraws the header.
 */
package com.torverel.app.activity.patient.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.chart.sufficiency.DialysisSufficiencyActivity;
import com.torverel.app.activity.chart.vital.VitalSignActivity;
import com.torverel.app.activity.common.basic.BasicOperationActivity;
import com.torverel.app.activity.common.qrcode.QrCodeActivity;
import com.torverel.app.activity.common.user.UserInfoActivity;
import com.torverel.app.activity.family.patients.FamAssociateListActivity;
import com.torverel.app.activity.hospital.associated.AssociateInfoActivity;
import com.torverel.app.activity.hospital.main.HospitalActivity;
import com.torverel.app.activity.patient.evaluate.ft.image.list.PatImageFTListActivity;
import com.torverel.app.activity.patient.plan.PatPlanActivity;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.fragment.BaseFragment;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.CircleImageView;

/**
 * Implements PatMyView so the presenter can call onUserInfo once user data has been reloaded.
 */
public class PatMyFragment extends BaseFragment implements PatMyView {

    private CircleImageView imageView;
    /**
     * The host activity; each row builds and launches its target screen through the addIntent and
     * openActivity chain on it.
     */
    private InitActivity activity;
    private Context context;
    private View view;
    private PatMyPresenter patMyPresenter;

    /**
     * The host must be an InitActivity, because getActivity() is cast directly and any other host
     * throws ClassCastException. The view field is assigned before init runs, because init finds
     * every widget through it.
     */
    @Override
    @Nullable
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.activity = (InitActivity) context;
        this.view = inflater.inflate(R.layout.heal_app_pat_fragment_my, container, false);
        this.toolBarType(ToolBarType.TITLE_NONE);
        this.init();
        return this.view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled or other result leaves the page as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Back from an association screen, user info is reloaded and the name is
                    // redrawn via onUserInfo. When the role string is "3", patient info is also
                    // reloaded, which rewrites Patient and Hospital and fetches hospital data. The
                    // two flags tell other pages to refresh.
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        this.patMyPresenter.getUserInfo(User.getUserID(), User.getRoleType());
                        if (User.getRoleType().equals("3"))
                            this.patMyPresenter.getPatientInfo(User.getUserID(), User.getRoleType());
                        User.setHomeRefreshable(true);
                        User.setQuestionRefreshable(true);
                        break;
                    // Back from the user info screen, name and head image are read straight from
                    // User, with no network call.
                    case AppConstant.USERINFO_REQUESTCODE:
                        String userName;
                        // An empty user name falls back to the real name; for example, a user name
                        // of "" with a real name set shows the real name. onUserInfo and init
                        // apply the same rule.
                        if (User.getUserName().equals(""))
                            userName = User.getUserRealName();
                        else
                            userName = User.getUserName();
                        TextView patName = view.findViewById(R.id.my_name);
                        patName.setText(userName);
                        this.imageView.setImageBitmap(User.getUserHeadImage());
                        break;
                }
                break;
        }
    }

    @Override
    public void onUserInfo() {
        String userName;
        if (User.getUserName().equals(""))
            userName = User.getUserRealName();
        else
            userName = User.getUserName();
        TextView patName = this.view.findViewById(R.id.my_name);
        patName.setText(userName);
    }

    private void init() {
        // Created first, because the shared click listener calls patMyPresenter on most rows.
        this.patMyPresenter = new PatMyPresenter(context, this);
        String userName;
        if (User.getUserName().equals(""))
            userName = User.getUserRealName();
        else
            userName = User.getUserName();
        String patHosName;
        // A null hospital name or phone shows a fallback label. A non-null but empty phone still
        // gets the label with the colon and nothing after it.
        if (null == Hospital.getHosName())
            patHosName = "透析医院";
        else
            patHosName = Hospital.getHosName();
        String hosPhone;
        if (null == Hospital.getHosPhoneNum())
            hosPhone = "科室电话";
        else
            hosPhone = "科室电话：" + Hospital.getHosPhoneNum();

        TextView hospitalName = this.view.findViewById(R.id.my_hospital_layout);
        TextView hospitalPhone = this.view.findViewById(R.id.my_hospital_phone_layout);
        TextView patName = this.view.findViewById(R.id.my_name);
        hospitalName.setText(patHosName);
        hospitalPhone.setText(hosPhone);
        patName.setText(userName);

        this.imageView = this.view.findViewById(R.id.my_head);
        this.imageView.setImageBitmap(User.getUserHeadImage());

        // Every row shares one listener, which dispatches on the clicked view's id.
        this.imageView.setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_hospital_layout).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_hospital_phone_layout).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_pat_plan_layout).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_associate_layout).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_base_operation).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_graph_info_layout).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_dialysis_sufficiency_layout).setOnClickListener(onClickListener);
        this.view.findViewById(R.id.my_xtkh_layout).setOnClickListener(onClickListener);
        TextView tvHandOnLayout = view.findViewById(R.id.my_hand_on_layout);
        tvHandOnLayout.setOnClickListener(onClickListener);
        // Visibility follows Patient.getPatXtft(): 1 hides the row and 2 shows it. Any other value
        // keeps the visibility set in the layout.
        if (Patient.getPatXtft() == 1) {
            tvHandOnLayout.setVisibility(View.GONE);
        } else if (Patient.getPatXtft() == 2) {
            tvHandOnLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A single handler for all rows; onCustomClick switches on the view id, and ids without a case
     * do nothing.
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.my_head:
                    // Opened for a result, so onActivityResult can redraw the name and avatar
                    // afterwards.
                    activity.addIntent(new Intent(context, UserInfoActivity.class)).openActivityForResult(AppConstant.USERINFO_REQUESTCODE);
                    break;
                case R.id.my_hospital_layout:
                    // isAlreadyAssociated shows its own dialog when it returns false, so no else
                    // branch is needed here.
                    if (patMyPresenter.isAlreadyAssociated())
                        activity.addIntent(new Intent(context, HospitalActivity.class)).openActivity();
                    break;
                case R.id.my_associate_layout:
                    // Family accounts get the associated patient list and patient accounts get the
                    // association info screen. Both are passed "-1" as ISALLOWSKIP and the user id
                    // as PHONE, and both return under ASSOCIATE_REQUESTCODE. Any other role does
                    // nothing.
                    if (User.getRoleType().equals(RoleType.FAMILY.typeVal())) {
                        activity.addIntent(new Intent(context, FamAssociateListActivity.class)).putString("ISALLOWSKIP", "-1").putString("PHONE", User.getUserID()).openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                    } else if (User.getRoleType().equals(RoleType.PATIENT.typeVal()))
                        activity.addIntent(new Intent(context, AssociateInfoActivity.class)).putString("ISALLOWSKIP", "-1").putString("PHONE", User.getUserID()).openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                    break;
                case R.id.my_base_operation:
                    activity.addIntent(new Intent(context, BasicOperationActivity.class)).openActivity();
                    break;
                case R.id.my_hospital_phone_layout:
                    if (patMyPresenter.isAlreadyAssociated()) {
                        // The dialer opens only for a non-null, non-empty number; otherwise a
                        // toast asks for the department phone to be maintained first. ACTION_DIAL
                        // fills in the number without placing the call.
                        if (null != Hospital.getHosPhoneNum() && !Hospital.getHosPhoneNum().equals("")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Hospital.getHosPhoneNum()));
                            // NEW_TASK lets the dial intent start regardless of the caller's task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            MToast.makeText("请先维护科室电话");
                        }
                    }
                    break;
                case R.id.my_pat_plan_layout:
                    // Plan, vital signs and dialysis sufficiency need both checks. Because &&
                    // short-circuits, serviceOpened is only consulted after the association check
                    // passes.
                    if (patMyPresenter.isAlreadyAssociated() && patMyPresenter.serviceOpened())
                        activity.addIntent(new Intent(context, PatPlanActivity.class)).openActivity();
                    break;
                case R.id.my_graph_info_layout:
                    if (patMyPresenter.isAlreadyAssociated() && patMyPresenter.serviceOpened())
                        activity.addIntent(new Intent(context, VitalSignActivity.class)).openActivity();
                    break;
                case R.id.my_dialysis_sufficiency_layout:
                    if (patMyPresenter.isAlreadyAssociated() && patMyPresenter.serviceOpened())
                        activity.addIntent(new Intent(context, DialysisSufficiencyActivity.class)).openActivity();
                    break;
                case R.id.my_hand_on_layout:
                    // These rows need only the association check, not serviceOpened.
                    if (patMyPresenter.isAlreadyAssociated())
                        activity.addIntent(new Intent(context, PatImageFTListActivity.class)).openActivity();
                    break;
                case R.id.my_xtkh_layout:
                    if (patMyPresenter.isAlreadyAssociated()) {
                        activity.addIntent(new Intent(context, QrCodeActivity.class)).openActivity();
                    }
                    break;
            }
        }
    };
}
