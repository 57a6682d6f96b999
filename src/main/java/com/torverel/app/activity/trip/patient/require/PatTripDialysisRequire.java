/*
 * Pending-requests tab: it inflates a RecyclerView and asks a presenter to load the patient's
 * requests for status "1". The presenter calls back through PatTripDialysisRequireView with a
 * ready adapter, which is then attached to the list. The hosting activity is passed on as the
 * Context, and the presenter casts it to PatTripDialysisListActivity.
 */
package com.torverel.app.activity.trip.patient.require;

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

public class PatTripDialysisRequire extends Fragment implements PatTripDialysisRequireView {

    private Context context;
    private View view;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity; the presenter requires it to be a PatTripDialysisListActivity.
        context = getActivity();
        view = inflater.inflate(R.layout.heal_app_pat_fragment_trip_require, container, false);
        init();
        return view;
    }

    @Override
    public void onTripDialysisRequire(RecyclerAdapter<Map<String, String>> adapter) {
        // Runs only after the presenter's load succeeds. Until then the RecyclerView has no
        // adapter or layout manager.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    private void init() {
        // Must be looked up before the request starts, because the success callback writes to this
        // view.
        recyclerView = view.findViewById(R.id.recyclerView);
        PatTripDialysisRequirePresenter patTripDialysisRequirePresenter = new PatTripDialysisRequirePresenter(context, this);
        // The numeric ids become strings through concatenation with an empty string. The page
        // reloads each time the view is recreated.
        patTripDialysisRequirePresenter.getTravelDialyseList_patient("" + Patient.getPatID(), "" + Hospital.getHosID(), "1");
    }
}
