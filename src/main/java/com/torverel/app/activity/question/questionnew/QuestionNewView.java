/*
 * Lets the presenter hand the activity its photo grid adapter.
 */
package com.torverel.app.activity.question.questionnew;

import com.torverel.custom.widget.adapter.listView.CustomAdapter;

interface QuestionNewView {
    void onBitmaps(CustomAdapter<Object> adapter);
}
