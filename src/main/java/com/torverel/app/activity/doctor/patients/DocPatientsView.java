package com.torverel.app.activity.doctor.patients;

import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 病人列表view
 * </pre>
 */

public interface DocPatientsView {

    /**
     * 病人列表
     */
    void onPatients(List<Map<String,String>> patients,List<String> filterChar,SectionAdapter<Map<String,String>> adapter);


}
