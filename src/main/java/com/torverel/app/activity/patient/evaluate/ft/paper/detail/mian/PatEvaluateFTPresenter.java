/*
 * Sends the merged assessment map to the model, using the activity's progress indicator, and
 * reacts to the server reply.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian;

import com.torverel.app.activity.patient.evaluate.ft.paper.detail.PatEvaluateFTModel;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class PatEvaluateFTPresenter
{
    private PatEvaluateFTView patEvaluateFTView;
    private PatEvaluateFTActivity activity;
    private PatEvaluateFTModel patEvaluateFTModel = new PatEvaluateFTModel();
    
    PatEvaluateFTPresenter(PatEvaluateFTView patEvaluateFTView)
    {
        this.patEvaluateFTView = patEvaluateFTView;
        // The cast requires every view passed in to be a PatEvaluateFTActivity.
        activity = ((PatEvaluateFTActivity) patEvaluateFTView);
    }
    
    void saveFTAssess(Map<String, String> map)
    {
        patEvaluateFTModel.saveFTAssess(map, activity.getMProgress(), new CXFCallBack<Map<String, String>>()
        {
            @Override
            public void onSuccess(String method, Map<String, String> result)
            {
                // The server message is shown as a toast whether the save succeeded or not.
                MToast.makeText(result.get(ServiceResultType.MESSAGE.getKey()));
                // Only a result of "1" counts as success: RESULT_OK lets the list screen refresh,
                // and SFXH is returned as the assessment id.
                if (result.get(ServiceResultType.RESULT.getKey()).equals("1"))
                {
                    activity.setResult(PatEvaluateFTActivity.RESULT_OK);
                    patEvaluateFTView.onSaveAssess(result.get("SFXH"));
                }
            }
        });
    }
}
