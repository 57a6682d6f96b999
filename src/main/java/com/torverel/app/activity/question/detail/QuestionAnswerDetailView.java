/*
 * Callbacks the detail presenter uses to hand results to the screen: the image grid adapter with
 * the original URLs and the shared thumbnail list, the conversation adapter, and a non-empty
 * patient record.
 */
package com.torverel.app.activity.question.detail;

import android.graphics.Bitmap;

import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemRecyclerAdapter;

import java.util.List;
import java.util.Map;

interface QuestionAnswerDetailView {
    void onBitmaps(CustomAdapter<String> adapter, List<String> bitmapUrls, List<Bitmap> thumbnailBitmapList);

    void onQuestionData(MultiItemRecyclerAdapter<Map<String, String>> adapter);

    void onPatientInfo(Map<String, String> result);
}
