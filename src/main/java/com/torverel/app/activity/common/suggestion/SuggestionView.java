/*
 * Callback the presenter uses to give the activity its image-grid adapter.
 */
package com.torverel.app.activity.common.suggestion;

import com.torverel.custom.widget.adapter.listView.CustomAdapter;

interface SuggestionView {
    void onBitmaps(CustomAdapter<Object> adapter);
}
