/*
 * Fetches the item-name list from the hospital service getPeritonealNameList, with no parameters,
 * and passes the result to the given callback.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.list;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class PatImageFTListModel {

    <T> void getPeritonealNameList(CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getPeritonealNameList")
                .setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }

}
