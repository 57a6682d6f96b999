/*
 * Fetches the dialysis patients for a date and type and keeps them in patientData. It passes that
 * list, its sorted index letters and a sectioned adapter to the view. Rows are grouped into
 * sections by the first character of PYDM, and the side-bar letters come from that same character,
 * limited to A–Z. The adapter is built on the first response and reused afterwards, and tapping a
 * row opens the patient center with that row's map.
 */
package com.torverel.app.activity.doctor.dialysis.patients;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.patient.center.PatientCenterActivity;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class DocPatientsPresenter {
    private DocPatientsModel docPatientsModel = new DocPatientsModel();
    private DocPatientsView docPatientsView;
    private SectionAdapter<Map<String, String>> adapter;
    private Context context;
    private DocPatientsActivity activity;
    private List<Map<String, String>> patientData = new ArrayList<>();
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> map) {
            // The section title is the first character of PYDM, so each row needs a non-empty
            // PYDM.
            return map.get("PYDM").substring(0, 1);
        }
    };
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The row's map is wrapped in SerializableUtil so it can travel as the MAP intent
            // extra.
            SerializableUtil<Map<String, String>> collection = new SerializableUtil<>();
            collection.setCollection(adapter.getItem(position));
            activity.addIntent(new Intent(context, PatientCenterActivity.class))
                    .putExtras("MAP", collection)
                    .openActivity();
        }
    };

    /**
     * The view must be a DocPatientsActivity, since the same object is cast to both Context and
     * that activity.
     */
    DocPatientsPresenter(DocPatientsView docPatientsView) {
        this.docPatientsView = docPatientsView;
        context = (Context) docPatientsView;
        activity = (DocPatientsActivity) docPatientsView;
    }

    void getDialysisPatients(String cur_date, String type) {
        docPatientsModel.getDialysisPatients(cur_date, type, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                if (patientData.size() != 0)
                    patientData.clear();
                patientData.addAll(list);
                if (adapter == null) {
                    adapter = getAdapter(list);
                    adapter.setOnItemClick(onRecyclerItemClickListener);
                }
                // The view receives the same patientData object that the presenter clears and
                // refills on each response.
                docPatientsView.onPatients(patientData, filterChar(patientData), adapter);
            }
        });
    }

    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        return new SectionAdapter<Map<String, String>>(context, list, R.layout.heal_app_patients_list_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder h, Map<String, String> map, int position) {
                h.setText(R.id.tv_patient_name, map.get("BRXM"));
            }
        };
    }

    /**
     * Collects the distinct side-bar letters: only an uppercase A–Z first character counts, and
     * the result is sorted. Example: PYDM values ZS, LS, ZW and 1A give [L, Z], while the 1A row
     * still gets the title 1 from getTitle.
     */
    private List<String> filterChar(List<Map<String, String>> patientData) {
        List<String> indexString = new ArrayList<>();
        for (Map<String, String> map : patientData) {
            String sortString = map.get("PYDM").substring(0, 1);
            if (sortString.matches("[A-Z]") && !indexString.contains(sortString)) {
                indexString.add(sortString);
            }
        }
        Collections.sort(indexString);
        return indexString;
    }
}
