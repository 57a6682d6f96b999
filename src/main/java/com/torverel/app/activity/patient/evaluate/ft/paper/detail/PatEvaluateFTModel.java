/*
 * Wraps four remote operations of the hospital service. Each method packs its arguments into a
 * CXFServiceBean named after the operation and passes it, with the caller's callback, to
 * RetrofitAppService.invokeService, so results arrive only through that callback. The class keeps
 * no state, so each presenter creates its own instance and the calls can be made in any order.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

/**
 * 腹透评估单 住院 model类
 */
public class PatEvaluateFTModel {


    /**
     * 获取 腹透评估 字典
     *
     * @param dmlb 要获取腹透评估字段的代码类别
     */
    public <T> void getPeritonealAssessDic(String dmlb, CXFCallBack<T> cxfCallBack) {
        String param1 = "DMLB";
        String val = dmlb;
        // The parameter array alternates name and value, here the single pair DMLB and the given
        // code list. Only the dictionary call and the save are marked CXFServiceTask.DUPLICATE;
        // the two sheet reads are not.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getPeritonealAssessDic", new String[]{param1, val}).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE);
        RetrofitAppService.invokeService(cxfServiceBean, cxfCallBack);
    }

    /**
     * 获取 腹透评估信息
     *
     * @param AssessID 唯一的评估单id
     */
    public <T> void getFTAssessInfo(String AssessID, CXFCallBack<T> cxfCallBack) {
        String param1 = "SFXH";
        String val = AssessID;
        // The sheet id travels under the name SFXH, the same key getJsonMap uses when saving.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getFTAssessInfo", new String[]{param1, val}).setCxfServiceType(CXFServiceType.HOSPITAL);
        RetrofitAppService.invokeService(cxfServiceBean, cxfCallBack);
    }

    /**
     * 获取 透析单
     *
     * @param AssessID 唯一的评估单id
     */
    public <T> void getFTAssessDialysis(String AssessID, String brid, CXFCallBack<T> cxfCallBack) {
        String param1 = "SFXH";
        String val1 = AssessID;
        String param2 = "BRID";
        String val2 = brid;
        // Two name and value pairs in a fixed order, SFXH then BRID, so the array length stays
        // even.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getFTAssessDialysis", new String[]{param1, val1, param2, val2}).setCxfServiceType(CXFServiceType.HOSPITAL);
        RetrofitAppService.invokeService(cxfServiceBean, cxfCallBack);
    }

    /**
     * 保存腹透评估单
     *
     * @param params 保存腹透评估单的 参数集合
     */
    public <T> void saveFTAssess(Map<String, String> params, MProgress progress, CXFCallBack<T> cxfCallBack) {
        // Unlike the reads, the save sends the caller's map directly, so its keys become the
        // parameter names, and it attaches the progress object; getJsonMap in the info fragment
        // builds such a map.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("saveFTAssess", params).setProgress(progress).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE);
        RetrofitAppService.invokeService(cxfServiceBean, cxfCallBack);
    }
}
