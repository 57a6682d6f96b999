/*
 * Drives the patient home screen by checking whether the user is associated with a patient, then
 * chaining server calls that fill the static Patient, Hospital and User holders and push results
 * to PatHomeView. The main chain is isAssociated, then getPatientInfo, then getHospitalInfo, which
 * calls getPatientInHospital, getModelConfig, isInscience and, when associated, getSysj. Each step
 * starts only from the previous callback's onSuccess, so a failed call stops the chain there. The
 * paged education list comes through the LoadMorePresenter base, and its refreshes are started
 * explicitly with patHomeFragment.onRefreshing(). The class also handles banner taps, the hospital
 * evaluation check, and releasing the location helper.
 */
package com.torverel.app.activity.patient.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.torverel.app.R;
import com.torverel.app.activity.common.web.WebViewActivity;
import com.torverel.app.activity.hospital.evaluate.HosEvaluateActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.activity.swipe.fragment.ServiceLoadMoreFragment;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.common.baidu.BaiduUtil;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

class PatHomePresenter extends LoadMorePresenter<List<Map<String, String>>> {

    private PatHomeView patHomeView;
    private PatMainActivity activity;

    private CommonHospitalModel commonHospitalModel = new CommonHospitalModel();
    private CommonModel commonModel = new CommonModel();
    private PatHomeModel patHomeModel = new PatHomeModel();
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    /**
     * Stays null until the first onRefreshSuccess, and each later refresh replaces it with a new
     * adapter.
     */
    private EducationAdapter educationAdapter;
    private Context context;
    private BaiduUtil baiduUtil = new BaiduUtil();
    private TransferImageUtil transferImageUtil;
    /**
     * Holds the "LastPatID" entry, which survives across sessions and selects the patient to load
     * for a family user.
     */
    private LocalCache localCache;
    /**
     * Refers to the same object as patHomeView, cast so the presenter can start list refreshes
     * itself.
     */
    private ServiceLoadMoreFragment<?> patHomeFragment;

    /**
     * The context must be a PatMainActivity and the view a home fragment, otherwise the casts
     * throw ClassCastException.
     */
    PatHomePresenter(Context ctx, PatHomeView patHomeView) {
        this.patHomeFragment = (ServiceLoadMoreFragment<?>) patHomeView;
        this.context = ctx;
        this.activity = (PatMainActivity) ctx;
        this.patHomeView = patHomeView;
        this.localCache = new LocalCache(ctx);
        // Starts the location helper, which destroy() releases.
        baiduUtil.setLocation(ctx);
        transferImageUtil = TransferImageUtil.getDefault(ctx);
    }

    /**
     * Returns false, and the list refresh is started by the onRefreshing() calls in isAssociated
     * and getPatientInfo once association state is known.
     */
    @Override
    public boolean onRefreshImmediate() {
        return false;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> refresh) {
        // Builds a fresh adapter from the first page and hands it to the view, so onItemClick and
        // onLoadMoreSuccess must not run before a refresh has succeeded.
        educationAdapter = new EducationAdapter(context, refresh);
        patHomeView.onEducationAdapter(educationAdapter);
    }

    void onItemClick(int i) {
        educationAdapter.onItemClick(i);
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> nextPage) {
        educationAdapter.addView(nextPage);
    }

    /**
     * Shows the associate dialog as a side effect when not associated, then returns the same flag,
     * so a caller can just return on false.
     */
    boolean isAlreadyAssociated() {
        if (!Patient.getAssociated()) {
            CommonPresenter.createAssociateDialog(context).show();
        }
        return Patient.getAssociated();
    }

    boolean serviceOpened() {
        return CommonPresenter.serviceOpened();
    }

    /**
     * Stores whether the patient is in science as true only when the response's "isInScience"
     * value is exactly "1".
     */
    void isInscience(String brid) {
        commonPatientModel.getIsInScience(brid, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                Patient.setInScience(response.get("isInScience").equals("1"));
            }

            @Override
            public void onError(String method, Throwable err) {
                super.onError(method, err);
            }
        });
    }

    /**
     * Starts the home loading chain; "1" in RESULT means associated, and any other value is
     * treated as not associated.
     */
    void isAssociated(String userId) {
        commonPatientModel.isAssociated(userId, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                boolean isAssociated = (response.get(ServiceResultType.RESULT.getKey())).equals("1");
                Patient.setAssociated(isAssociated);
                if (isAssociated) {
                    // An empty cached id becomes "0", so "" sends "0" and "17" sends "17".
                    String lastPatId = localCache.getCache("LastPatID").equals("") ? "0" : localCache.getCache("LastPatID");
                    getPatientInfo(User.getUserID(), User.getRoleType(), lastPatId);
                } else {
                    // Resets the remembered patient so a later association does not reuse a stale
                    // id.
                    localCache.setCache("LastPatID", "0");
                    patHomeFragment.onRefreshing();
                    // The dialog is suppressed only when the launching intent carries
                    // ISALLOWSKIPED equal to "1"; a null or "0" value still shows it.
                    if (activity.getIntent().getStringExtra("ISALLOWSKIPED") == null || !activity.getIntent().getStringExtra("ISALLOWSKIPED").equals("1")) {
                        CommonPresenter.createAssociateDialog(context).show();
                    }
                }
            }
        });
    }

    /**
     * Only a RESULT of "1" changes the stored head image, and any other result keeps the previous
     * image.
     */
    private void getHead(String patid, String userType) {
        commonPatientModel.getHeadWithFamily(patid, userType, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> response) {
                if (response.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    // A value that is blank after trimming falls back to the bundled default head
                    // drawable instead of being decoded as base64.
                    if (!(response.get("HEADIMG")).trim().equals("")) {
                        Bitmap bitmap = CommonUtil.base64ToBitmap(response.get("HEADIMG"));
                        Patient.setPatHeadImage(bitmap);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_user_head);
                        Patient.setPatHeadImage(bitmap);
                    }
                }
            }
        });
    }

    void getUserInfo(String userId, String userType) {
        commonModel.getUserInfo(userId, userType);
    }

    /**
     * The hospital response is not read here; the callback only sequences the follow-up calls so
     * they run after the hospital data is requested and returned.
     */
    private void getHospitalInfo(int hosId) {
        commonHospitalModel.getHospitalInfo(context, hosId, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> response) {
                // Uses the patient name that getPatientInfo stored before this call was made.
                getPatientInHospital(Patient.getPatName());
                String hosIdStr;
                if (Patient.getAssociated()) {
                    final String brid = Patient.getBrid() + "";
                    getSysj(brid);
                    hosIdStr = Hospital.getHosID() + "";
                    getModelConfig(hosIdStr);
                } else {
                    // Without an association, module config is requested with the key "0" rather
                    // than a hospital id.
                    getModelConfig("0");
                }
                isInscience(Patient.getBrid() + "");
            }
        });
    }

    /**
     * For a family user, lastPatId selects which of their patients is returned; for other roles it
     * is passed along unchanged.
     */
    private void getPatientInfo(final String userId, final String userType, String lastPatId) {
        commonPatientModel.getPatientInfo(userId, userType, lastPatId, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> response) {
                if ((response.get(ServiceResultType.RESULT.getKey())).equals("1")) {
                    // 家属：更新上次选择的病人ID并获取头像
                    if (userType.equals(RoleType.FAMILY.typeVal())) {
                        // FAMID, HOSPID and XTFT are parsed with Integer.parseInt, so the server
                        // must return them as decimal strings.
                        Patient.setFamID(Integer.parseInt(response.get("FAMID")));
                        localCache.setCache("LastPatID", response.get("PATID"));
                        getHead(response.get("PATID"), User.getRoleType());
                    }
                    Hospital.setHosID(Integer.parseInt(response.get("HOSPID")));
                    // Stores the hospital id before requesting hospital info, because
                    // getHospitalInfo's callback reads Hospital.getHosID().
                    getHospitalInfo(Integer.parseInt(response.get("HOSPID")));
                    int xtftVal = Integer.parseInt(response.get("XTFT"));
                    Patient.setPatXtft(xtftVal);
                    patHomeView.onPatientInfo(xtftVal);
                    // Refreshes the education list only after patient data is loaded, matching
                    // onRefreshImmediate returning false.
                    patHomeFragment.onRefreshing();
                }
            }
        });
    }

    private void getPatientInHospital(String patName) {
        commonPatientModel.getPatientInfo(patName, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> response) {
                Patient.setXtkh(response.get("XTKH"));
                Patient.setBrzd(response.get("BRZD"));
            }
        });
    }

    void getHeaderPic() {
        commonModel.getHeaderPic(new CXFCallBack<List<Map<String, String>>>() {

            @Override
            public void onSuccess(String method, List<Map<String, String>> response) {
                patHomeView.onHeaderData(response);
            }
        });
    }

    void isCommented(int hosId, String patId) {
        commonHospitalModel.isCommented(hosId, patId, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                // RESULT "0" shows a fixed toast, "1" opens the evaluation screen, and any other
                // value shows the response's MESSAGE text.
                if (response.get(ServiceResultType.RESULT.getKey()).equals("0")) {
                    MToast.makeText("您今日已有过评价！无法重复评价！");
                } else if (response.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    activity.addIntent(new Intent(context, HosEvaluateActivity.class)).openActivity();
                } else {
                    MToast.makeText(response.get(ServiceResultType.MESSAGE.getKey()));
                }
            }
        });
    }

    /**
     * Marks the patient associated locally without asking the server, then reloads user and
     * patient info the same way the associated branch of isAssociated does, with an empty cached
     * id again becoming "0".
     */
    void onActivityResultAssociate() {
        Patient.setAssociated(true);
        String lastPatId = localCache.getCache("LastPatID").equals("") ? "0" : localCache.getCache("LastPatID");
        getUserInfo(User.getUserID(), User.getRoleType());
        getPatientInfo(User.getUserID(), User.getRoleType(), lastPatId);
        User.setQuestionRefreshable(true);
    }

    void onSliderClick(BaseSliderView slider) {
        String pictitle = slider.getBundle().getString("PICTITLE");
        String detailType = slider.getBundle().getString("DETAILTYPE");
        String detailAddr = slider.getBundle().getString("DETAILADDR");
        // Type "1" shows DETAILADDR as an image, type "2" opens it in a web view titled with
        // PICTITLE, and a null or other type does nothing.
        if (detailType != null) {
            switch (detailType) {
                //显示图片
                case "1":
                    transferImageUtil.show(detailAddr);
                    break;
                //显示网页
                case "2":
                    activity.addIntent(new Intent(context, WebViewActivity.class)).putString("TITLE", pictitle).putString("URL", detailAddr).openActivity();
                    break;
                default:
                    break;
            }
        }
    }

    void getSysj(String brid) {
        patHomeModel.GetSysj(brid, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> response) {
                patHomeView.onSysjData(response);
            }

            @Override
            public void onError(String method, Throwable err) {
                // 忽略错误
            }
        });
    }

    void getModelConfig(String hosKey) {
        patHomeModel.GetModelConfig(hosKey, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> response) {
                patHomeView.onModelConfig(response);
            }
        });
    }

    public boolean dismiss() {
        // Returns false when no adapter exists yet; otherwise the image viewer is dismissed only
        // if the adapter had nothing to dismiss, because || short-circuits.
        return educationAdapter != null && (educationAdapter.dismiss() || transferImageUtil.dismiss());
    }

    void destroy() {
        if (baiduUtil != null) {
            baiduUtil.destroy();
        }
    }
}
