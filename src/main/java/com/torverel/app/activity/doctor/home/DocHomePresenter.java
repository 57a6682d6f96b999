/*
 * Drives the doctor home screen. It loads the education list through the load-more base, building
 * a new EducationAdapter on each refresh and appending pages on load-more. It also fetches slider
 * pictures and tracks association state. isAssociated stores the server flag in Patient: when not
 * associated it refreshes at once and may show the associate dialog; otherwise it loads doctor
 * info, sets the hospital id, and only then refreshes, so the education request carries that
 * HOSID. Construction starts location lookup, which destroy stops.
 */
package com.torverel.app.activity.doctor.home;

import android.content.Context;
import android.content.Intent;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.torverel.app.activity.common.web.WebViewActivity;
import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonDoctorModel;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.common.baidu.BaiduUtil;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

class DocHomePresenter extends LoadMorePresenter<List<Map<String, String>>> {

    private Context context;
    private DocMainActivity activity;
    private DocHomeFragment docHomeFragment;
    private DocHomeView docHomeView;

    private CommonDoctorModel commonDoctorModel = new CommonDoctorModel();
    private CommonHospitalModel commonHospitalModel = new CommonHospitalModel();
    private CommonModel commonModel = new CommonModel();
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    private BaiduUtil baiduUtil = new BaiduUtil();
    private EducationAdapter educationAdapter;
    private TransferImageUtil transferImageUtil;

    /**
     * The casts require the view to be a DocHomeFragment and the context a DocMainActivity;
     * anything else throws ClassCastException.
     */
    DocHomePresenter(Context context, DocHomeView docHomeView) {
        this.docHomeFragment = (DocHomeFragment) docHomeView;
        this.context = context;
        this.docHomeView = docHomeView;
        this.activity = (DocMainActivity) context;

        baiduUtil.setLocation(context);
        transferImageUtil = TransferImageUtil.getDefault(context);
    }

    @Override
    public boolean onRefreshImmediate() {
        // Returning false leaves the first refresh to the association callbacks below, which call
        // onRefreshing once the hospital id is settled.
        return false;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        educationAdapter = new EducationAdapter(context, list);
        docHomeView.onEducationAdapter(educationAdapter);

    }

    void onItemClick(int position) {
        // educationAdapter stays null until the first refresh succeeds, so a call before then
        // throws NullPointerException.
        educationAdapter.onItemClick(position);

    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> list) {
        // Appends the next page to the adapter built by the latest refresh; it needs that refresh
        // to have succeeded first.
        educationAdapter.addView(list);
    }

    boolean isAlreadyAssociated() {
        // Showing the dialog is a side effect; the return value is the stored flag read again.
        if (!Patient.getAssociated())
            CommonPresenter.createAssociateDialog(context).show();
        return Patient.getAssociated();
    }

    boolean serviceOpened() {
        return CommonPresenter.serviceOpened();
    }

    void isAssociated(String userName) {
        commonPatientModel.isAssociated(userName, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // Only a RESULT of "1" counts as associated; any other value counts as not
                // associated, and a missing key throws NullPointerException.
                boolean isAssociated = map.get(ServiceResultType.RESULT.getKey()).equals("1");
                Patient.setAssociated(isAssociated);
                if (!isAssociated) {
                    docHomeFragment.onRefreshing();
                    // The dialog is suppressed only when the activity was started with
                    // ISALLOWSKIPED equal to "1"; a null or any other value shows it.
                    if (activity.getIntent().getStringExtra("ISALLOWSKIPED") == null || !activity.getIntent().getStringExtra("ISALLOWSKIPED").equals("1"))
                        CommonPresenter.createAssociateDialog(context).show();
                } else
                    getDoctorInfo(User.getUserID(), User.getRoleType());
            }
        });
    }

    void getUserInfo(String phoneNum, String userType) {
        commonModel.getUserInfo(phoneNum, userType);

    }

    private void getHospitalInfo(int hosId) {
        commonHospitalModel.getHospitalInfo(context, hosId);
    }

    private void getDoctorInfo(String userName, String userType) {
        commonDoctorModel.getDoctorInfo(userName, userType, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // DOCHOS must be an integer string, or parseInt throws NumberFormatException and
                // no refresh follows. The id is stored before the hospital lookup and the refresh,
                // so both use it.
                Hospital.setHosID(Integer.parseInt(map.get("DOCHOS")));
                getHospitalInfo(Hospital.getHosID());
                docHomeFragment.onRefreshing();
            }
        });
    }

    void getHeaderPic() {
        commonModel.getHeaderPic(new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                docHomeView.onHeaderData(list);
            }
        });
    }

    void onSliderClick(BaseSliderView slider) {
        String title = slider.getBundle().getString("PICTITLE");
        String detailType = slider.getBundle().getString("DETAILTYPE");
        String detailAddress = slider.getBundle().getString("DETAILADDR");

        // Type "1" shows the address in the image viewer, and "2" opens it as a web page titled
        // with PICTITLE. A null or any other type does nothing.
        if (detailType != null) {
            switch (detailType) {
                case "1":
                    transferImageUtil.show(detailAddress);
                    break;
                case "2":
                    activity.addIntent(new Intent(context, WebViewActivity.class)).putString("TITLE", title).putString("URL", detailAddress).openActivity();
                    break;
            }
        }

    }

    void onActivityResultAssociate() {
        Patient.setAssociated(true);
        // Doctor info is requested with user type "1" here, while getUserInfo uses the stored role
        // type.
        getDoctorInfo(User.getUserID(), "1");
        getUserInfo(User.getUserID(), User.getRoleType());
    }

    public boolean dismiss() {
        // Without an adapter this returns false. Otherwise the image viewer is asked only when the
        // adapter reports nothing closed, e.g. an open education popup closes and returns true,
        // leaving the viewer untouched.
        return educationAdapter != null && (educationAdapter.dismiss() || transferImageUtil.dismiss());
    }

    void destroy() {
        baiduUtil.destroy();
    }
}
