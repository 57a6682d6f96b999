/*
 * Lets the presenter hand its newly built sectioned adapter to the screen that shows the list.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.list;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.Map;

interface PatImageFTListView {

    void onImageAdapter(SectionAdapter<Map<String, String>> imageAdapter);

}
