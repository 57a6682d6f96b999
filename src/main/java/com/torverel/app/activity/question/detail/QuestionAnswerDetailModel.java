/*
 * Wraps the two read calls of the detail screen. Each sends a single QUESTIONID pair to its named
 * service with task type CXFServiceTask.DUPLICATE and passes the callback through; unlike
 * saveAnswer, neither attaches a progress indicator.
 */
package com.torverel.app.activity.question.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class QuestionAnswerDetailModel {
    <T> void getQuestionBitmap(String questionID, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getQuestionBitmap",
                new String[]{"QUESTIONID", questionID}).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
    }

    <T> void getQuestionAndAnswer(String questionID, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getQuestionAndAnswer",
                new String[]{"QUESTIONID", questionID}).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
    }
}
