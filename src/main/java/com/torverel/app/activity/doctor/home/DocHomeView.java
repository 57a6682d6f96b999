/*
 * Callbacks the home presenter uses to give the screen its education adapter and slider pictures.
 */
package com.torverel.app.activity.doctor.home;

import com.torverel.app.mvp.education.EducationAdapter;

import java.util.List;
import java.util.Map;

public interface DocHomeView {

    void onEducationAdapter(EducationAdapter adapter);

    void onHeaderData(List<Map<String, String>> data);
}
