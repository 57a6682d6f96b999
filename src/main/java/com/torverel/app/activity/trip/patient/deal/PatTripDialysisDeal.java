/*
 * Patient-side fragment that lists the current patient's trip dialysis requests. onCreateView
 * inflates the layout and runs init, which finds the RecyclerView and asks a presenter for
 * requests matching the patient id, hospital id and status "0". When the load succeeds, the
 * presenter calls onTripDialysisDeal with a ready adapter. The presenter casts the host to
 * PatTripDialysisListActivity, so the fragment must live in that activity.
 */
package com.torverel.app.activity.trip.patient.deal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.app.R;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public class PatTripDialysisDeal extends Fragment implements PatTripDialysisDealView {
    private RecyclerView recyclerView;
    private View view;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.heal_app_pat_fragment_trip_deal, container, false);
        init();
        return view;
    }

    /**
     * Runs only after a successful load. init has already looked up recyclerView before starting
     * the request.
     */
    @Override
    public void onTripDialysisDeal(RecyclerAdapter<Map<String, String>> adapter) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, RecyclerView.VERTICAL, R.attr.divider2));
    }

    private void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        PatTripDialysisDealPresenter patTripDialysisDealPresenter = new PatTripDialysisDealPresenter(context, this);
        patTripDialysisDealPresenter.getTravelDialyseList_patient(Patient.getPatID() + "", Hospital.getHosID() + "", "0");
    }


}
