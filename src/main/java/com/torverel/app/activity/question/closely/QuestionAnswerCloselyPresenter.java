/*
 * Routes the two submit actions of the follow-up screen. Follow-up questions go through
 * QuestionNewModel.saveQuestion, the model of the new-question flow, and answers go through
 * QuestionAnswerCloselyModel. Both calls pass the activity's progress indicator and a callback
 * that toasts the server's message. The callback closes the activity only when the result value is
 * "1".
 */
package com.torverel.app.activity.question.closely;

import com.torverel.app.activity.question.questionnew.QuestionNewModel;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

public class QuestionAnswerCloselyPresenter {
    private QuestionAnswerCloselyActivity activity;
    private QuestionNewModel questionNewModel = new QuestionNewModel();
    private QuestionAnswerCloselyModel questionAnswerCloselyModel = new QuestionAnswerCloselyModel();

    QuestionAnswerCloselyPresenter(QuestionAnswerCloselyView questionAnswerCloselyView) {
        // The cast means the view passed in must be a QuestionAnswerCloselyActivity; any other
        // implementation fails with ClassCastException.
        activity = (QuestionAnswerCloselyActivity) questionAnswerCloselyView;
    }

    void saveQuestion(String patId, String hosId, String questionDetail, String questionImage1, String questionImage2, String questionImage3, String questionImage4, String questionImage5, String toDoc, String MainQuestionId) {
        questionNewModel.saveQuestion(patId, hosId, questionDetail, questionImage1, questionImage2, questionImage3, questionImage4, questionImage5, toDoc, MainQuestionId,
                activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> result) {
                        MToast.makeText(result.get(ServiceResultType.MESSAGE.getKey()));
                        if (result.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                            // -1 equals Activity.RESULT_OK, which is the result
                            // QuestionAnswerDetailActivity checks before it reloads the
                            // conversation.
                            activity.closeActivity(-1);
                        }
                    }
                });
    }

    void saveAnswer(String docNo, String hosId, String answerDetail, String questionId) {
        questionAnswerCloselyModel.saveAnswer(docNo, hosId, answerDetail, questionId,
                activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> result) {
                        MToast.makeText(result.get(ServiceResultType.MESSAGE.getKey()));
                        if (result.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                            activity.closeActivity(-1);
                        }
                    }
                });
    }


}
