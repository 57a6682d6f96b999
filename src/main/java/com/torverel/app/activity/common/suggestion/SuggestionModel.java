/*
 * Wraps the two remote calls used by the feedback screen. Both go through
 * RetrofitAppService.invokeService with a CXFServiceBean that names the remote method and passes a
 * flat String array of alternating key and value. The text submission shows the caller's progress
 * indicator and appends device details. The image upload uses the DUPLICATE task type and shows no
 * progress. Responses arrive only through the supplied callback.
 */
package com.torverel.app.activity.common.suggestion;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class SuggestionModel {

    <T> void saveSuggestion(String suggestionName, String suggestionType, String suggestionContent,
                            String suggestionRealName, MProgress mProgress, CXFCallBack<T> cxfCallBack) {
        // The array must keep strict key/value pairing; eight keys give sixteen entries, and a
        // dropped entry would shift every later value onto the wrong key.
        RetrofitAppService.invokeService(new CXFServiceBean(
                "saveSuggestion",
                new String[]{
                        "SUGGUSERNAME", suggestionName,
                        "SUGGUSERTYPE", suggestionType,
                        "SUGGUCONTENT", suggestionContent,
                        "SUGGREALNAME", suggestionRealName,
                        "BUILDMODEL", Device.getBuildModel(),
                        "CLIENTTYPE", Device.getClientType(),
                        "OSTYPE", Device.getOSType(),
                        "BUILDVERSION", Device.getBuildVersion()
                }
        ).setProgress(mProgress), cxfCallBack);
    }

    <T> void saveSuggestionImage(String suggetstionID, String URL, String suggestionImage, CXFCallBack<T> cxfCallBack) {
        // Sent once per image, with the suggestion id returned by the text submission.
        RetrofitAppService.invokeService(new CXFServiceBean(
                "saveSuggestionImage",
                new String[]{
                        "SUGGID", suggetstionID,
                        "URL", URL,
                        "IMAGE", suggestionImage
                }
        ).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
    }
}
