/*
 * Builds remote service calls for education data. Each method names a server method and a flat
 * array of alternating key and value strings. It wraps them in a CXFServiceBean for
 * RetrofitAppService.invokeService. Every method but addEducationReadTimes passes the caller's
 * callback on.
 */
package com.torverel.app.mvp.education;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

class EducationModel {

    <T> void getEducation(String hospitalID, int page, int pageCount, CXFCallBack<T> cxfCallBack) {
        String methodName = "getEducations";

        // Numbers are sent as strings: page 2 and count 10 give "PAGE","2","COUNT","10".
        String parameters[] = new String[]{"HOSID",hospitalID,"PAGE",page+"","COUNT",pageCount+""};

        RetrofitAppService.invokeService(new CXFServiceBean(methodName,parameters),cxfCallBack);
    }

    <T> void getEducationFile(String phoneNum, String educationID, String educationType, CXFCallBack<T> cxfCallBack) {
        String methodName = "saveFile";

        String parameters[] = new String[]{"PHONENUMBER",phoneNum,"ID",educationID,"TYPE",educationType};

        RetrofitAppService.invokeService(new CXFServiceBean(methodName,parameters),cxfCallBack);
    }

    /**
     * Uses the class's own callback, so the caller gets no reply.
     */
    void addEducationReadTimes(String educationID) {
        String methodName = "addEducationReadTimes";

        String parameters[] = new String[]{"EDUCATIONID",educationID};

        RetrofitAppService.invokeService(new CXFServiceBean(methodName,parameters),cxfCallBack);
    }

    <T> void getEducationBitmap(String educationID, CXFCallBack<T> cxfCallBack) {
        String methodName = "getEducationBitmap";

        String parameters[] = new String[]{"EDUCATIONID",educationID};

        // Only this request is marked CXFServiceTask.DUPLICATE.
        RetrofitAppService.invokeService(new CXFServiceBean(methodName,parameters).setCxfServiceTask(CXFServiceTask.DUPLICATE),cxfCallBack);
    }

    /**
     * Its only case does nothing, so read-count replies are dropped.
     */
    private CXFCallBack<Map<String, String>> cxfCallBack = new CXFCallBack<Map<String, String>>() {
        @Override
        public void onSuccess(String subitem_id, Map<String, String> subitem_data) {
            switch (subitem_id) {
                case "addEducationReadTimes":
                    break;
            }
        }
    };

}
