/*
 * Holds the page's logic: gating checks that show a dialog and return false when navigation must
 * stop, and network loads through the shared common models. getUserInfo reports back through
 * PatMyView.onUserInfo. getPatientInfo writes its result into the static Patient and Hospital
 * holders, caches the last patient id for family users, then loads hospital info.
 */
package com.torverel.app.activity.patient.my;

import android.content.Context;

import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MDialog;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class PatMyPresenter {

    private PatMyModel patMyModel;
    private CommonHospitalModel commonHospitalModel;
    private CommonModel commonModel;
    private CommonPatientModel commonPatientModel;
    private PatMyView patMyView;
    private Context context;
    private LocalCache localCache;

    /**
     * The context feeds the dialogs, LocalCache and hospital loading.
     */
    PatMyPresenter(Context context, PatMyView patMyView) {
        this.commonModel = new CommonModel();
        this.patMyModel = new PatMyModel();
        this.commonHospitalModel = new CommonHospitalModel();
        this.commonPatientModel = new CommonPatientModel();
        this.context = context;
        this.patMyView = patMyView;
        this.localCache = new LocalCache(context);
    }

    /**
     * Three outcomes: not associated shows the association dialog and returns false; associated
     * but no longer in the department shows a notice dialog and returns false; associated and in
     * the department returns true with no dialog.
     */
    boolean isAlreadyAssociated() {
        if (!Patient.getAssociated()) {
            CommonPresenter.createAssociateDialog(this.context).show();
            return false;
        } else {
            if (Patient.getInScience())
                return true;
            else {
                MDialog.createNoticeDialog(this.context, "提示", "您已出科，无法查看医院数据！！", "确定").show();
                return false;
            }
        }
    }

    boolean serviceOpened() {
        return CommonPresenter.serviceOpened();
    }

    void getUserInfo(String phoneNum, String userType) {
        // The result map is not read. Only onSuccess is overridden, so the view is told only when
        // the call succeeds.
        this.commonModel.getUserInfo(phoneNum, userType, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> resultMap) {
                PatMyPresenter.this.patMyView.onUserInfo();
            }
        });
    }

    void getHospitalInfo(int hosId) {
        this.commonHospitalModel.getHospitalInfo(this.context, hosId);
    }

    void getPatientInfo(final String userName, final String userType) {
        // A missing cache value read as "" is sent as "0".
        String cachePatID = this.localCache.getCache("LastPatID");
        if (cachePatID.equals("")) cachePatID = "0";
        this.commonPatientModel.getPatientInfo(userName, userType, cachePatID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> resultMap) {
                // State changes only when the result key is "1"; any other result leaves Patient
                // and Hospital untouched. Integer.parseInt throws on a missing or non-numeric id.
                if (resultMap.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    Hospital.setHosID(Integer.parseInt(resultMap.get("HOSPID")));
                    Patient.setPatID(Integer.parseInt(resultMap.get("PATID")));
                    Patient.setPatIDCard(resultMap.get("SFZHM"));
                    Patient.setBrid(Integer.parseInt(resultMap.get("BRID")));
                    Patient.setPatName(resultMap.get("PATNAME"));
                    // Family users also get FAMID, and PATID is cached under LastPatID. For
                    // example, PATID "42" is stored, so the next call sends "42" instead of "0".
                    if (userType.equals(RoleType.FAMILY.typeVal())) {
                        Patient.setFamID(Integer.parseInt(resultMap.get("FAMID")));
                        PatMyPresenter.this.localCache.setCache("LastPatID", resultMap.get("PATID"));
                    }
                    // Hospital data is loaded last, using the same HOSPID just stored.
                    PatMyPresenter.this.getHospitalInfo(Integer.parseInt(resultMap.get("HOSPID")));
                }
            }
        });
    }
}
