/*
 * Loads the dictionaries, then the saved record, and sends saves through PatEvaluateXTModel,
 * passing results to PatEvaluateXTView. AssessID links these steps: it comes from the intent,
 * decides whether a record is loaded, and is replaced by the id a successful save returns.
 */
package com.torverel.app.activity.patient.evaluate.xt.detail;

import android.app.Activity;

import com.torverel.app.base.bean.Device;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class PatEvaluateXTPresenter {
    private PatEvaluateXTActivity activity;
    private PatEvaluateXTModel patEvaluateXTModel = new PatEvaluateXTModel();
    private PatEvaluateXTView patEvaluateXTView;
    /**
     * "0" marks an assessment not yet saved; the constructor overwrites it with the intent extra.
     */
    private String AssessID = "0";

    PatEvaluateXTPresenter(PatEvaluateXTView patEvaluateXTView) {
        this.patEvaluateXTView = patEvaluateXTView;
        activity = (PatEvaluateXTActivity) patEvaluateXTView;
        AssessID = activity.getIntent().getStringExtra("ASSESSID");
    }

    void getAssessDic(String dmlb) {
        patEvaluateXTModel.getAssessDic(dmlb, new CXFCallBack<Map<String, Map<String, String>>>() {
            @Override
            public void onSuccess(String method, Map<String, Map<String, String>> dicMap) {
                Map<String, Map<String, String>> Dic_Opposite = CommonUtil.getMapContainMap_Opposite(dicMap);
                patEvaluateXTView.onDictionary(dicMap, Dic_Opposite);
                // The record is fetched only once the view holds the dictionaries it needs to
                // translate codes; with "0" nothing is loaded.
                if (!AssessID.equals("0")) getAssess(AssessID);
            }
        });
    }

    private void getAssess(String AssessID) {
        patEvaluateXTModel.getAssess(AssessID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                patEvaluateXTView.onAssess(map);
            }
        });
    }

    /**
     * Each call builds a fresh map, so both save requests get their own copy.
     */
    private Map<String, String> getJsonMap() {
        Map<String, String> map = patEvaluateXTView.getJsonMap();
        map.put("ASSESSID", AssessID);
        map.put("HOSID", "" + Hospital.getHosID());
        map.put("PATID", "" + Patient.getPatID());
        map.put("BUILDMODEL", Device.getBuildModel());
        map.put("CLIENTTYPE", Device.getClientType());
        map.put("OSTYPE", Device.getOSType());
        map.put("BUILDVERSION", Device.getBuildVersion());
        return map;
    }

    /**
     * Posts the same form twice, first with the default service type and then the hospital one;
     * the first reply is not used.
     */
    void saveAssess() {
        patEvaluateXTModel.saveAssess(getJsonMap(), activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {

            }
        });
        //save医院数据
        patEvaluateXTModel.saveAssess_hos(getJsonMap(), activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                MToast.makeText(map.get(ServiceResultType.MESSAGE.getKey()));
                // On result "1" the returned ASSESSID replaces the current one, so a later submit
                // sends it, and the caller receives RESULT_OK.
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    AssessID = map.get("ASSESSID");
                    activity.setResult(Activity.RESULT_OK);
                }
            }
        });
    }
}
