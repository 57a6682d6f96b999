/*
 * Callbacks the presenter uses to hand results back to the hospital screen: hospital details, the
 * staff list with its adapter, three average scores, and the education list adapter.
 */
package com.torverel.app.activity.hospital.main;

import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;

import java.util.List;
import java.util.Map;

public interface HospitalActivityView {

    void onHospitalInfo(Map<String, String> dest);

    void onEmplistInfo(List<Map<String, String>> dest, CustomAdapter<Map<String, String>> commonAdapter);

    void onCommentedAvgScore(float tec_score, float ser_score, float env_score);

    void onEducationAdapter(EducationAdapter educationAdapter);
}
