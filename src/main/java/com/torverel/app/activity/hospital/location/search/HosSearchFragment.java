/*
 * Lists hospitals matching text entered elsewhere, and reports a tapped row's coordinates to the
 * host. onAttach binds the host as OnNextListener. Search text arrives through this fragment's own
 * onNext, which asks the presenter to search in currentCity. The presenter delivers its adapter
 * through onHospitalData and afterwards refreshes that same adapter itself.
 */
package com.torverel.app.activity.hospital.location.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;
import com.torverel.app.R;
import com.torverel.app.base.listener.OnNextListener;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import java.util.Map;

public class HosSearchFragment extends Fragment implements OnNextListener<String>, HosSearchView  {
    private Context context;
    private View view;
    private String currentCity;
    private OnNextListener<LatLng> onNextListener;
    private HosSearchPresenter hosSearchPresenter;
    private RecyclerView recyclerView;
    private RecyclerAdapter<Map<String, String>> adapter;
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Parses the tapped row's two-decimal LAT and LNG strings into a LatLng for the host.
            Map<String, String> map = adapter.getItem(position);
            onNextListener.onNext(new LatLng(Double.parseDouble(map.get("LAT")), Double.parseDouble(map.get("LNG"))));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // This is an unchecked cast: a host without OnNextListener fails here with a
            // descriptive ClassCastException, but the LatLng argument type is not verified.
            onNextListener = (OnNextListener<LatLng>) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onNextListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        view = inflater.inflate(R.layout.heal_app_hos_fragment_search, container, false);
        init();
        return view;
    }

    /**
     * The city may stay null, in which case the presenter falls back to the user's located city or
     * a fixed default.
     */
    public void setCurrentCity(String locateCity) {
        currentCity = locateCity;
    }

    private void init() {
        hosSearchPresenter = new HosSearchPresenter(context, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
    }

    /**
     * Requires onCreateView to have run, since the presenter is created in init.
     */
    @Override
    public void onNext(String name) {
        hosSearchPresenter.getPoiSearch(name, currentCity);
    }

    @Override
    public void onHospitalData(RecyclerAdapter<Map<String, String>> adapter) {
        // Only the first adapter is installed. Later searches update it inside the presenter, so
        // click handling, layout manager and divider are set up once.
        if (this.adapter == null) {
            this.adapter = adapter;
            this.recyclerView.setAdapter(adapter);
            this.adapter.setOnItemClick(onRecyclerItemClickListener);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            this.recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayout.VERTICAL, R.attr.divider2));
        }
    }

}
