/*
 * Callback through which the presenter hands its newly built answer adapter to the fragment.
 */
package com.torverel.app.activity.question.answer;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

/**
 * 医生回复View
 */

interface DocAnswerView {
    void onAnswerAdapter(RecyclerAdapter<Map<String, String>> answerAdapter);
}
