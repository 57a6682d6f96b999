/*
 * Sends an answer to the "saveAnswer" service as one flat array of alternating keys and values,
 * adding the device's model, client type, OS type and build version. The caller's progress
 * indicator is attached to the request, and the callback goes straight to RetrofitAppService.
 */
package com.torverel.app.activity.question.closely;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class QuestionAnswerCloselyModel {

    <T> void saveAnswer(String docNo, String hosId, String answerDetail, String questionId, MProgress mProgress, CXFCallBack<T> cxfCallBack) {
        // Each key is followed by its value, so the array must keep an even length and this
        // pairing order.
        RetrofitAppService.invokeService(new CXFServiceBean("saveAnswer", new String[]{
                "HOSID", hosId,
                "DOCNO", docNo,
                "ANSWERDETAIL", answerDetail,
                "QUESTIONID", questionId,
                "BUILDMODEL", Device.getBuildModel(),
                "CLIENTTYPE", Device.getClientType(),
                "OSTYPE", Device.getOSType(),
                "BUILDVERSION", Device.getBuildVersion()}
        ).setProgress(mProgress), cxfCallBack);
    }

}
