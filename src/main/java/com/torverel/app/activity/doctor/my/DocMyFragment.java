/*
 * Profile tab for doctor-side users: shows the display name, falling back to the real name when it
 * is empty, and the head image, both read from the shared User state, and routes taps on its
 * entries to other screens. Most entries first pass the presenter's association check, and several
 * also its service check. Results from the user-info and association screens arrive through the
 * activity's forwarding; they redraw the name and image, or refetch user info and raise the home
 * and question refresh flags that the main activity reads on the next tab switch.
 */
package com.torverel.app.activity.doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.common.basic.BasicOperationActivity;
import com.torverel.app.activity.common.user.UserInfoActivity;
import com.torverel.app.activity.doctor.patplan.AllPatientPlanActivity;
import com.torverel.app.activity.hospital.associated.AssociateInfoActivity;
import com.torverel.app.activity.hospital.list.HospitalListActivity;
import com.torverel.app.activity.hospital.plan.HosPlanActivity;
import com.torverel.app.activity.hospital.quality.QualityControlRankActivity;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.fragment.BaseFragment;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.enums.RoleType;
import com.torverel.custom.widget.CircleImageView;

public class DocMyFragment extends BaseFragment implements DocMyView{
    private Context context;
    private View view;
    private CircleImageView imageView;
    private InitActivity activity;


    private DocMyPresenter docMyPresenter;

    /**
     * Context and activity are taken from the host before init, which uses both; the host must be
     * an InitActivity for the cast.
     */
    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activity = (InitActivity) context;

        view = inflater.inflate(R.layout.heal_app_doc_fragment_my, container, false);
        toolBarType(ToolBarType.TITLE_NONE);
        init();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // -1 is Activity.RESULT_OK; cancelled or other results are ignored.
            case -1:
                switch (requestCode) {
                    case AppConstant.ASSOCIATE_REQUESTCODE:
                        // Only doctors and nurses refetch user info, but the refresh flags are
                        // raised for every role, so the home and question tabs are rebuilt on
                        // their next selection.
                        if (User.getRoleType().equals(RoleType.DOCTOR.typeVal()) ||
                                User.getRoleType().equals(RoleType.NURSE.typeVal())) {
                            docMyPresenter.getUserInfo(User.getUserID(), User.getRoleType());
                        }
                        User.setHomeRefreshable(true);
                        User.setQuestionRefreshable(true);
                        break;
                    case AppConstant.USERINFO_REQUESTCODE:
                        // Returning from the user-info screen redraws name and head image from
                        // User; the name falls back to the real name when the user name is the
                        // empty string.
                        String name = User.getUserName().equals("") ? User.getUserRealName() : User.getUserName();
                        TextView my_name = (TextView) view.findViewById(R.id.my_name);
                        my_name.setText(name);
                        imageView.setImageBitmap(User.getUserHeadImage());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInfo() {
        String name = User.getUserName().equals("") ? User.getUserRealName() : User.getUserName();
        TextView my_name = (TextView) view.findViewById(R.id.my_name);
        my_name.setText(name);
    }

    /**
     * Gated entries open nothing when a check fails, and isAlreadyAssociated shows the association
     * dialog in that case. my_hospital_layout needs only association; my_zkck_layout,
     * my_all_pat_plan_layout and my_plan_layout need both checks, association first.
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()){
                // Opened for a result so the name and image can be redrawn on return.
                case R.id.my_head:
                    activity.addIntent(new Intent(context, UserInfoActivity.class))
                            .openActivityForResult(AppConstant.USERINFO_REQUESTCODE);
                    break;
                case R.id.my_zkck_layout:
                    if (docMyPresenter.isAlreadyAssociated()) {
                        if (docMyPresenter.serviceOpened()) {
                            activity.addIntent(new Intent(context, QualityControlRankActivity.class)).openActivity();
                        }
                    }
                    break;
                case R.id.my_hospital_layout:
                    if (docMyPresenter.isAlreadyAssociated()) {
                        activity.addIntent(new Intent(context, HospitalListActivity.class)).openActivity();
                    }
                    break;
                case R.id.my_all_pat_plan_layout:
                    if (docMyPresenter.isAlreadyAssociated()) {
                        if (docMyPresenter.serviceOpened()) {
                            activity.addIntent(new Intent(context, AllPatientPlanActivity.class)).openActivity();
                        }
                    }
                    break;
                case R.id.my_associate_layout:
                    // Same role check as in onActivityResult; for other roles the tap does
                    // nothing.
                    if (User.getRoleType().equals(RoleType.DOCTOR.typeVal()) ||
                            User.getRoleType().equals(RoleType.NURSE.typeVal())) {
                        // Passes the user ID as PHONE; the result comes back under
                        // ASSOCIATE_REQUESTCODE.
                        activity.addIntent(new Intent(context, AssociateInfoActivity.class))
                                .putString("PHONE", User.getUserID())
                                .putString("ISALLOWSKIP", "-1")
                                .openActivityForResult(AppConstant.ASSOCIATE_REQUESTCODE);
                    }
                    break;
                case R.id.my_plan_layout:
                    if (docMyPresenter.isAlreadyAssociated()) {
                        if (docMyPresenter.serviceOpened()) {
                            // Doctor type and YGDM are read from the shared Doctor state at tap
                            // time.
                            activity.addIntent(new Intent(context, HosPlanActivity.class)
                                    .putExtra("TYPE", Doctor.getDocType())
                                    .putExtra("YGDM", Doctor.getDocNO()))
                                    .openActivity();
                        }
                    }
                    break;
                // Besides the head, the only entry that opens with no checks.
                case R.id.my_base_operation:
                    activity.addIntent(new Intent(context, BasicOperationActivity.class)).openActivity();
                    break;
            }
        }
    };

    /**
     * The presenter is built first because the click listener and onActivityResult both call it.
     */
    private void init(){
        docMyPresenter = new DocMyPresenter(context,this);

        String name = User.getUserName().equals("") ? User.getUserRealName() : User.getUserName();
        TextView my_name = (TextView) view.findViewById(R.id.my_name);
        my_name.setText(name);

        // The head view doubles as the button to the user-info screen.
        imageView = (CircleImageView) view.findViewById(R.id.my_head);
        imageView.setOnClickListener(onClickListener);
        imageView.setImageBitmap(User.getUserHeadImage());

        view.findViewById(R.id.my_associate_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_base_operation).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_hospital_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_all_pat_plan_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_zkck_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_plan_layout).setOnClickListener(onClickListener);
    }
}
