/*
 * Wraps the two remote calls for a new question. Each call passes its parameters as one flat array
 * of alternating key and value strings. The question call also sends device details and shows the
 * caller's progress. The image call, which is package-private, sets the DUPLICATE task type
 * instead.
 */
package com.torverel.app.activity.question.questionnew;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class QuestionNewModel {
    /**
     * 新增问题
     */
    public <T> void saveQuestion(String patId, String hosId, String questionDetail, String questionImage1, String questionImage2, String questionImage3,
                                 String questionImage4, String questionImage5, String toDoc, String MainQuestionId, MProgress mProgress, CXFCallBack<T> cxfCallBack){
        // Builds the "saveQuestion" request with the ids, text, five image fields, recipients and
        // main question id, then the build model, client type, OS type and build version from
        // Device. The caller's MProgress is attached, and the reply goes to cxfCallBack.
        RetrofitAppService.invokeService(
                new CXFServiceBean("saveQuestion"
                        , new String[]{"HOSID", hosId, "PATID", patId, "QUESTIONDETAIL", questionDetail, "QUESTIONIMAGE1",questionImage1,
                        "QUESTIONIMAGE2",questionImage2,"QUESTIONIMAGE3",questionImage3,"QUESTIONIMAGE4",questionImage4,"QUESTIONIMAGE5",questionImage5,"TODOC",toDoc,"MAINQUESTIONID",MainQuestionId,
                        "BUILDMODEL", Device.getBuildModel(), "CLIENTTYPE", Device.getClientType(),
                        "OSTYPE", Device.getOSType(), "BUILDVERSION", Device.getBuildVersion()
                }).setProgress(mProgress),cxfCallBack);
    }
    /**
     * 保存提问图片
     */
    <T> void saveQuestionImage(String questionID, String imageUrl, String imageString, String thumbnailUrl, String thumbnailString, CXFCallBack<T> cxfCallBack) {
        // Sends one image and its thumbnail as encoded strings, each with the URL it is stored
        // under. No progress is attached.
        RetrofitAppService.invokeService(
                new CXFServiceBean("saveQuestionImage"
                        , new String[]{"QUESTIONID", questionID, "URL", imageUrl, "IMAGE", imageString, "THUMBNAILURL", thumbnailUrl,
                        "THUMBNAILIMAGE", thumbnailString}).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);

    }
}
