/*
 * Wraps two backend calls on RetrofitAppService. getPubViewList sends VIEWID to fetch a module's
 * list configuration. getOnePatient sends BRID with the HOSPITAL service type. Both deliver their
 * results to the caller's CXFCallBack.
 */
package com.torverel.app.base.pubview;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class PubModel {

    <T> void getPubViewList(String viewId, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(
                new CXFServiceBean("getPubViewList", new String[]{"VIEWID", viewId})
                , cxfCallBack);
    }


    <T> void getOnePatient(String brid, CXFCallBack<T> cxfCallBack) {
        // Unlike the config call, this request is marked CXFServiceType.HOSPITAL.
        RetrofitAppService.invokeService(
                new CXFServiceBean("getOnePatient", new String[]{"BRID", brid}).setCxfServiceType(CXFServiceType.HOSPITAL)
                , cxfCallBack);
    }


}
