/*
 * Shows nearby hospitals under a header with the located address, and reports a tapped row's
 * coordinates to the host activity. onAttach binds the host as the OnNextListener. onCreateView
 * then inflates the list and a separate header, and init wires the views and starts the
 * presenter's search. The presenter answers asynchronously through onHospitalData, which wraps its
 * adapter with the header and click handling.
 */
package com.torverel.app.activity.hospital.location.place;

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
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torverel.app.R;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.OnNextListener;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.Map;

public class HosLocateFragment extends Fragment implements HosLocateView {
    private Context context;
    private TextView locate_text;
    private View view;
    private View headView;
    private RecyclerView recyclerView;
    private AdapterWrapper<Map<String, String>> adapterWrapper;
    private HosLocatePresenter hosLocatePresenter;
    private OnNextListener<LatLng> onNextListener;
    /**
     * Turns a tapped row back into a LatLng by parsing the LAT and LNG strings the presenter
     * stored with at most two decimals, so the host receives rounded coordinates such as 30.27,
     * 120.16.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Map<String, String> map = adapterWrapper.getItem(position);
            onNextListener.onNext(new LatLng(Double.parseDouble(map.get("LAT")), Double.parseDouble(map.get("LNG"))));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        view = inflater.inflate(R.layout.heal_app_hos_fragment_locate, container, false);
        // Inflated without a parent because it is attached later as the list header in
        // onHospitalData.
        headView = View.inflate(context, R.layout.heal_app_hos_fragment_locate_header, null);
        init();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so only OnNextListener is verified at runtime, not its LatLng
        // argument. A host that does not implement it fails here with a descriptive
        // ClassCastException.
        try {
            onNextListener = (OnNextListener<LatLng>) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onNextListener");
        }

    }

    private void init() {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        locate_text = (TextView) headView.findViewById(R.id.locate_text);
        // Keeps the layout's own text when no address has been located yet.
        if (User.getLocateAddress() != null) {
            locate_text.setText(User.getLocateAddress());
        }
        hosLocatePresenter = new HosLocatePresenter(context, this);
        hosLocatePresenter.getLocatedData();
    }

    /**
     * Only valid after onCreateView, because locate_text and hosLocatePresenter are assigned in
     * init. Updates the header and reruns the nearby search.
     */
    public void setLocateAddress(String locateAddress) {
        this.locate_text.setText(locateAddress);
        hosLocatePresenter.getLocatedData();
    }

    @Override
    public void onHospitalData(RecyclerAdapter<Map<String, String>> adapter) {
        // Each delivered result replaces the whole adapter: a fresh wrapper with the same header
        // view and click listener is installed.
        adapterWrapper = new AdapterWrapper<>(adapter);
        adapterWrapper.addHeaderView(headView);
        adapterWrapper.setOnItemClick(onRecyclerItemClickListener);
        recyclerView.setAdapter(adapterWrapper);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayout.VERTICAL, R.attr.divider2));
    }

}
