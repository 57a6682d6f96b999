/*
 * Fragment that shows a hospital's trip dialysis requests on the doctor side. onCreateView
 * inflates the layout and calls init, which finds the RecyclerView and starts a presenter load for
 * the current hospital id with status "1". When the load succeeds, the presenter calls
 * onTripDialysisRequire with a ready adapter, which this fragment attaches. The presenter casts
 * the host activity to DocTripDialysisListActivity, so this fragment works only inside that
 * activity.
 */
package com.torverel.app.activity.trip.doctor.require;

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
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public class DocTripDialysisRequire extends Fragment implements DocTripDialysisRequireView {
    private RecyclerView recyclerView;
    private View view;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.heal_app_doc_fragment_trip_require, container, false);
        init();
        return view;
    }

    /**
     * Called by the presenter after a successful load. recyclerView is already set by then,
     * because init looks it up before the request starts.
     */
    @Override
    public void onTripDialysisRequire(RecyclerAdapter<Map<String, String>> adapter) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, RecyclerView.VERTICAL, R.attr.divider2));
    }

    private void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        DocTripDialysisRequirePresenter docTripDialysisRequirePresenter = new DocTripDialysisRequirePresenter(context, this);
        docTripDialysisRequirePresenter.getTravelDialyseList(Hospital.getHosID() + "", "1");
    }

}
