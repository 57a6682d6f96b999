/*
 * Fetches the patient list through DocPatientsModel, keeps it in patientData, and builds a
 * sectioned adapter keyed on each PYDM's first character plus a sorted list of A–Z initials. It
 * hands all three to the view. Clicking a row wraps that row's map and opens the patient centre.
 * The view passed in must also be a DocPatientsActivity, since the constructor casts it both to
 * Context and to that class.
 */
package com.torverel.app.activity.doctor.patients;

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

/**
 * <pre>
 *     desc   : 病人列表presenter
 * </pre>
 */

class DocPatientsPresenter {
    private DocPatientsModel docPatientsModel = new DocPatientsModel();
    private Context context;
    private DocPatientsActivity activity;
    private DocPatientsView docPatientsView;

    /**
     * Owned here and handed by reference to the view, so refilling it on a later result also
     * changes the list the view holds.
     */
    private List<Map<String, String>> patientData = new ArrayList<>();//病人列表

    DocPatientsPresenter(DocPatientsView docPatientsView) {
        this.docPatientsView = docPatientsView;
        this.context = (Context) docPatientsView;
        this.activity = (DocPatientsActivity) docPatientsView;
    }

    void getPatients() {

        this.docPatientsModel.getPatients(new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> data) {
                // Clears before adding, so a repeated success replaces the old patients instead of
                // appending to them.
                if (patientData.size() != 0)
                    patientData.clear();
                patientData.addAll(data);
                // The adapter is built only once, from the first result's list; later results
                // reuse it and only patientData is refilled.
                if (adapter == null) {
                    adapter = getAdapter(data);
                    adapter.setOnItemClick(onRecyclerItemClickListener);
                }
                docPatientsView.onPatients(patientData, filterChar(patientData), adapter);
            }
        });

    }

    private SectionAdapter<Map<String, String>> adapter;

    /**
     * 根据递给进来的数据 获得病人列表的adapter
     *
     * @param data
     * @return
     */
    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {

        return new SectionAdapter<Map<String, String>>(context, data,
                R.layout.heal_app_patients_list_item, this.defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.tv_patient_name, item.get("BRXM"));
            }
        };
    }

    /**
     * 病人列表，[A-Z]取[A-Z]首字符,并将首字符放到集合中返回一个List集合
     *
     * @param patientData
     * @return
     */
    private List<String> filterChar(List<Map<String, String>> patientData) {
        // Keeps the first PYDM character only when it is a single uppercase A–Z letter, drops
        // repeats, then sorts. E.g. PYDM values "ZS", "LS", "ZW", "1X" give Z, L, Z, 1; the digit
        // fails the match and the second Z is a repeat, so the result is [L, Z].
        List<String> indexString = new ArrayList<>();
        String sortString;
        for (Map<String, String> map : patientData) {
            sortString = map.get("PYDM").substring(0, 1);
            if (sortString.matches("[A-Z]") && !indexString.contains(sortString)) {
                indexString.add(sortString);
            }
        }
        Collections.sort(indexString);
        return indexString;
    }


    /**
     * 点击病人条目，打开病人中心
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            SerializableUtil<Map<String, String>> MMap = new SerializableUtil<>();
            // The clicked row's map is wrapped in SerializableUtil so it can be passed as the
            // "MAP" intent extra to PatientCenterActivity.
            MMap.setCollection(adapter.getItem(position));
            activity
                    .addIntent(new Intent(context, PatientCenterActivity.class))
                    .putExtras("MAP", MMap)
                    .openActivity();

        }
    };


    /**
     * 分组标题，取PYDM拼音的首字母
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        // Unlike filterChar, this takes the first character without an A–Z check, so an entry
        // starting with another character still gets its own section, with no side-bar letter
        // pointing to it.
        @Override
        public String getTitle(Map<String, String> sortModel) {
            //截取第一个字母，便于分到对应分类
            return sortModel.get("PYDM").substring(0, 1);
        }
    };


}
