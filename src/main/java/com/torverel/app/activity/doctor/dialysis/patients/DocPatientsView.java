/*
 * Callback through which the patient presenter hands back the loaded rows, their side-bar index
 * letters and the sectioned adapter.
 */
package com.torverel.app.activity.doctor.dialysis.patients;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.List;
import java.util.Map;

public interface DocPatientsView {
    void onPatients(List<Map<String, String>> patientData, List<String> indexString, SectionAdapter<Map<String, String>> patientAdapter);
}
