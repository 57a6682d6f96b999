/*
 * Presenter-to-fragment callbacks: delivering the built list adapter and the module-enabled
 * parameter value.
 */
package com.torverel.app.activity.question.question;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

/**
 * 患者问答View
 */
interface PatQuestionView {
    void onQuestionAdapter(RecyclerAdapter<Map<String,String>> questionAdapter);
    void onGetPara(String patQuestionModule);
}
