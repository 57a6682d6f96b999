/*
 * Fragment that shows the doctor-side list of travel dialysis requests. onCreateView inflates the
 * layout, and init builds a presenter that fetches the list. When the server replies, the
 * presenter calls onTripDialysisDeal with a ready adapter, which is then attached to the
 * RecyclerView.
 */
package com.torverel.app.activity.trip.doctor.deal;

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

public class DocTripDialysisDeal extends Fragment implements DocTripDialysisDealView {

  private View view;
  private Context context;
  private RecyclerView recyclerView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The presenter casts this context to DocTripDialysisListActivity, so this fragment must be
    // hosted by that activity.
    context = getActivity();
    view =  inflater.inflate(R.layout.heal_app_doc_fragment_trip_deal, container, false);
    init();
    return view;
  }
  //加载数据设置适配器
  @Override
  public void onTripDialysisDeal(RecyclerAdapter<Map<String, String>> adapter) {
    // Called from the presenter's success callback, after init has already set recyclerView; the
    // layout manager and vertical divider are applied together with the adapter.
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
  }
  //初始化
  private void init() {
       recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
       DocTripDialysisDealPresenter docTripDialysisDealPresenter= new DocTripDialysisDealPresenter(context,this);
       // The hospital ID becomes a string by concatenation, and the list is requested with status
       // "0".
       docTripDialysisDealPresenter.getTravelDialyseList(Hospital.getHosID()+"","0");

  }
}
