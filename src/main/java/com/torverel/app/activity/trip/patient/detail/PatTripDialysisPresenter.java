/*
 * Runs the screen's network work through the model. getPatientInfo starts four lookups at once
 * without waiting, and each success callback stores its result, serialized to JSON, in a string
 * field. saveTravelDialyse later forwards those strings with the form values, so a lookup that has
 * not returned or has failed is sent as the empty string it started with. A save whose result is
 * "1" closes the activity with RESULT_OK.
 */
package com.torverel.app.activity.trip.patient.detail;

import android.app.Activity;

import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.gson.GsonUtil;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

class PatTripDialysisPresenter {

    private PatTripDialysisModel patTripDialysisModel = new PatTripDialysisModel();

    private PatTripDialysisActivity activity;
    private PatTripDialysisView patTripDialysisView;
    /**
     * Cached JSON payloads shared between the lookup callbacks and saveTravelDialyse; each starts
     * empty and is replaced only in a success callback.
     */
    private String PatInfo = "",DiagInfo = "",PresHeadInfo = "",PresDetailInfo = "",schedualInfo = "";

    /**
     * The argument must be a PatTripDialysisActivity, because it is cast to one to reach
     * getMProgress and closeActivity; any other implementation throws ClassCastException.
     */
    PatTripDialysisPresenter(PatTripDialysisView patTripDialysisView) {
        this.patTripDialysisView = patTripDialysisView;
        this.activity = (PatTripDialysisActivity) patTripDialysisView;
    }

    /**
     * The four calls are issued in sequence but complete independently, in whatever order their
     * responses arrive.
     */
    void getPatientInfo(String BRID) {
        getPatientPreshead_travel(BRID);
        getPatientPresDetail_travel(BRID);
        getPatientInfo_travel(BRID);
        getDiagList_travel(BRID);
    }

    private void getPatientPreshead_travel(String BRID) {
        patTripDialysisModel.getPatientPreshead_travel(BRID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String tag, Map<String, String> map) {
                PresHeadInfo = GsonUtil.toJson(map);
            }
        });
    }

    private void getPatientPresDetail_travel(String BRID) {
        patTripDialysisModel.getPatientPresDetail_travel(BRID, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String tag, List<Map<String, String>> list) {
                PresDetailInfo = GsonUtil.toJson(list);
            }
        });
    }

    private void getPatientInfo_travel(String BRID) {
        patTripDialysisModel.getPatientInfo_travel(BRID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String tag, Map<String, String> map) {
                PatInfo = GsonUtil.toJson(map);
            }
        });
    }

    private void getDiagList_travel(String BRID) {
        patTripDialysisModel.getDiagList_travel(BRID, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String tag, List<Map<String, String>> list) {
                DiagInfo = GsonUtil.toJson(list);
            }
        });
    }

    void saveTravelDialyse(String REQUESTID, int FROMHOSID, int FROMPATID, String PATSFZHM,
                           String TOHOSID, String STARTDATE, String ENDDATE, String REQUESTSTATUS,
                           String TOPATID, String PBRQ, String ZBLB, String XTXH,String BZXX) {
        // Cached lookups fill the five info parameters, and the activity's progress object is
        // passed with the request.
        patTripDialysisModel.saveTravelDialyse(REQUESTID, FROMHOSID, FROMPATID, PATSFZHM, TOHOSID,
                STARTDATE, ENDDATE, REQUESTSTATUS, TOPATID, PBRQ, ZBLB, XTXH, BZXX,PatInfo,
                DiagInfo,PresHeadInfo,PresDetailInfo,schedualInfo,activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String tag, Map<String, String> map) {
                // The server message is shown on every success callback; the screen closes with
                // RESULT_OK only when the result value is "1", and otherwise it stays open.
                MToast.makeText(map.get(ServiceResultType.MESSAGE.getKey()));
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    activity.closeActivity(Activity.RESULT_OK);
                }
            }
        });
    }
}
