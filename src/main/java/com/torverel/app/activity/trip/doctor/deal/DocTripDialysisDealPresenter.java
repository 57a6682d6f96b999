/*
 * Presenter for the request list: it asks the model for the hospital's requests, wraps the
 * returned rows in a RecyclerAdapter that formats each row, attaches a click listener and hands
 * the adapter to the view. The adapter is kept in a field because the click listener reads the
 * clicked row from it. The context doubles as the host list activity, which launches the detail
 * screen with a slide animation.
 */
package com.torverel.app.activity.trip.doctor.deal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.trip.doctor.detail.DocTripDialysisActivity;
import com.torverel.app.activity.trip.doctor.list.DocTripDialysisListActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class DocTripDialysisDealPresenter {

  private Context context;
  private DocTripDialysisDealView docTripDialysisDealView;
  private DocTripDialysisDealModel docTripDialysisDealModel;
  /**
   * Same object as context, cast at construction; used for startActivity and the transition
   * animation.
   */
  private DocTripDialysisListActivity activity;
  private RecyclerAdapter<Map<String, String>> adapter;
  /**
   * Only reachable after onSuccess has stored adapter and set this listener on it, so adapter is
   * non-null here.
   */
  private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
    @Override
    public void onItemClick(View view, int position) {
      Map<String, String> data = adapter.getItem(position);
      Intent Doc_TripDialysisActivity_intent = new Intent(context, DocTripDialysisActivity.class);
      Doc_TripDialysisActivity_intent.putExtra("REQUESTID", data.get("REQUESTID"));
      Doc_TripDialysisActivity_intent.putExtra("REQUESTSTATUS", data.get("REQUESTSTATUS"));
      Doc_TripDialysisActivity_intent.putExtra("FROMHOSNAME", data.get("FROMHOSNAME"));
      Doc_TripDialysisActivity_intent.putExtra("TOHOSNAME", data.get("TOHOSNAME"));
      Doc_TripDialysisActivity_intent.putExtra("BZXX", data.get("BZXX"));
      // Dates are passed already shortened by DateUtil, so the detail screen shows them as
      // received.
      Doc_TripDialysisActivity_intent.putExtra("STARTDATE", DateUtil.getShortDateFormat(data.get("STARTDATE")));
      Doc_TripDialysisActivity_intent.putExtra("ENDDATE", DateUtil.getShortDateFormat(data.get("ENDDATE")));
      Doc_TripDialysisActivity_intent.putExtra("BRID", data.get("BRID"));
      // Builds one summary string: a name, a sex and AGE "45.6" give name，sex，46岁. AGE must parse
      // as a float and is rounded to the nearest whole number.
      Doc_TripDialysisActivity_intent.putExtra("PATINFO", data.get("PATNAME") + "，" + data.get("SEX") + "，" + Math.round(Float.parseFloat(data.get("AGE"))) + "岁");
      activity.startActivity(Doc_TripDialysisActivity_intent);
      activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
    }
  };

  DocTripDialysisDealPresenter(Context context, DocTripDialysisDealView docTripDialysisDealView) {
    this.context = context;
    // Precondition: the context must be a DocTripDialysisListActivity, or this cast fails when the
    // presenter is created.
    this.activity = (DocTripDialysisListActivity) context;
    this.docTripDialysisDealModel = new DocTripDialysisDealModel();
    this.docTripDialysisDealView = docTripDialysisDealView;
  }

  //访问接口获取待处理信息
  void getTravelDialyseList(String HOSID, String REQUESTSTATUS) {
    docTripDialysisDealModel.getTravelDialyseList(HOSID, REQUESTSTATUS, new CXFCallBack<List<Map<String, String>>>() {
      @Override
      public void onSuccess(String method, List<Map<String, String>> response) {
        // Each successful reply builds a new adapter and replaces the field, so clicks read from
        // the adapter most recently handed to the view.
        adapter = getAdapter(response);
        adapter.setOnItemClick(onRecyclerItemClickListener);
        docTripDialysisDealView.onTripDialysisDeal(adapter);
      }
    });
  }
  //生成适配器
  private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {
    return new RecyclerAdapter<Map<String, String>>(context, data, R.layout.heal_app_doc_fragment_trip_item) {
      @Override
      public void convert(RecyclerHolder holder, Map<String, String> item, int position) {

        // The row shows the STARTDATE to ENDDATE range in short date format.
        holder.setText(R.id.time,"申请时间：" + DateUtil.getShortDateFormat(item.get("STARTDATE")) + "——" + DateUtil.getShortDateFormat(item.get("ENDDATE")));
        holder.setText(R.id.hospital,"原先医院："+item.get("FROMHOSNAME"));
        //根据REQUESTSTATUS的值改变view
        switch (item.get("REQUESTSTATUS")) {
          case "2":
            holder.setText(R.id.status, "已接收");
            holder.setText(R.id.submit_time, "接收时间：" + DateUtil.getShortDateFormat(item.get("ACCEPTDATE")));
            break;
          case "3":
            holder.setText(R.id.status, "已排班");
            holder.setText(R.id.submit_time, "排班时间：" + DateUtil.getShortDateFormat(item.get("SCHEDULEDATE")));
            break;
          case "4":
            holder.setText(R.id.status, "已透析");
            holder.setText(R.id.submit_time, "排班时间：" + DateUtil.getShortDateFormat(item.get("SCHEDULEDATE")));
            break;
          case "9":
            holder.setText(R.id.status, "已撤回");
            holder.setText(R.id.submit_time, "撤回时间：" + DateUtil.getShortDateFormat(item.get("CANCELDATE")));
            break;
          default:
            // Blanking matters because RecyclerView reuses holders, so text from an earlier row
            // would otherwise remain.
            holder.setText(R.id.status, "");
            holder.setText(R.id.submit_time, "");
            break;
        }
        holder.setText(R.id.patientInfo,"申请人信息："+item.get("PATNAME")+"，"+item.get("SEX")+"，"+Math.round(Float.parseFloat(item.get("AGE")))+"岁");

      }
    };
  }
}
