/*
 * Callbacks PatHomePresenter uses to push loaded data to the home screen, such as the education
 * adapter, banner items, the patient's XTFT value, Sysj data and module configuration.
 */
package com.torverel.app.activity.patient.home;

import com.torverel.app.mvp.education.EducationAdapter;

import java.util.List;
import java.util.Map;

interface PatHomeView {

    void onEducationAdapter(EducationAdapter educationAdapter);

    void onHeaderData(List<Map<String, String>> refresh);

    void onPubViewList(Map<String, String> refresh);

    void onPatientInfo(int xtft);

    void onSysjData(Map<String, String> response);

    void onModelConfig(List<Map<String, String>> response);
}
