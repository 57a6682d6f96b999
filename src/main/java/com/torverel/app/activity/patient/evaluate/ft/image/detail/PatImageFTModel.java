/*
 * Builds service requests for peritoneal picture items and passes each one to RetrofitAppService
 * together with the caller's typed callback. All four calls use the HOSPITAL service type. Only
 * the bitmap fetch adds the DUPLICATE task, and only the save attaches a progress object and sends
 * a whole parameter map instead of a single key/value pair.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

public class PatImageFTModel {

    /***
     * 腹透某个项目图片
     *
     * @param JYXH
     * @param callBack
     * @param <T>
     */
    public <T> void getPeritonealImageDetailBitmap(String JYXH, CXFCallBack<T> callBack) {

        // The parameters are a two-element array holding the key "JYXH" and then its value, the
        // same shape used by the other single-key calls here.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getPeritonealImageDetailBitmap", new String[]{"JYXH", JYXH}).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE);

        RetrofitAppService.invokeService(cxfServiceBean, callBack);

    }

    /***
     * 腹透图片项目名称详细
     * @param XMMX
     * @param callBack
     * @param <T>
     */
    public <T> void getPeritonealNameDetail(String XMMX, CXFCallBack<T> callBack) {
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getPeritonealNameDetail", new String[]{"XMMX", XMMX}).setCxfServiceType(CXFServiceType.HOSPITAL);

        RetrofitAppService.invokeService(cxfServiceBean, callBack);
    }
    /***
     * 腹透某个项目图片信息
     * @param JYXH
     * @param callBack
     * @param <T>
     */
    public <T> void getPeritonealImageDetail(String JYXH, CXFCallBack<T> callBack) {
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getPeritonealImageDetail", new String[]{"JYXH", JYXH}).setCxfServiceType(CXFServiceType.HOSPITAL);

        RetrofitAppService.invokeService(cxfServiceBean, callBack);
    }
    /***
     * 保存腹透图片项目名称详细
     * @param peritonealParameter
     * @param mProgress
     * @param callBack
     * @param <T>
     */
    public <T> void savePeritonealNameDetail(Map<String, String> peritonealParameter, MProgress mProgress, CXFCallBack<T> callBack) {

        // The caller's map supplies all the parameters, and setProgress attaches mProgress to this
        // request alone.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("savePeritonealNameDetail", peritonealParameter).setProgress(mProgress).setCxfServiceType(CXFServiceType.HOSPITAL);

        RetrofitAppService.invokeService(cxfServiceBean, callBack);
    }
}
