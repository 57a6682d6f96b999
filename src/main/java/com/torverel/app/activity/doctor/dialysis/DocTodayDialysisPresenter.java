/*
 * Loads the daily dialysis summary for a date through DocTodayDialysisModel and turns each
 * returned row into two grid cells, which it wraps in a CustomAdapter and passes to the view. Rows
 * carry a TYPE plus YDRS and SDRS counts, and the TYPE decides each cell's labels, icons and
 * whether it is clickable. Clicking a clickable cell opens DocPatientsActivity with the
 * presenter's current date and the cell's TYPE.
 */
package com.torverel.app.activity.doctor.dialysis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.doctor.dialysis.patients.DocPatientsActivity;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DocTodayDialysisPresenter {

    private Context context;
    private DocTodayDialysisModel docTodayDialysisModel;
    private DocTodayDialysisView docTodayDialysisView;
    /**
     * Date of the most recent request. Responses for any other date are dropped, and clicks send
     * this value.
     */
    private String date;

    DocTodayDialysisPresenter(DocTodayDialysisView docTodayDialysisView) {
        docTodayDialysisModel = new DocTodayDialysisModel();
        this.docTodayDialysisView = docTodayDialysisView;
        // The view must also be a Context, as DocTodayDialysisActivity is; it is used to build the
        // adapter and to start activities.
        context=(Context)docTodayDialysisView;
    }

    /***
     * 医生端加载日透析信息公用方法
     * @param date
     */
    void getTodayDialysisInfo(final String date) {
        this.date=date;
        docTodayDialysisModel.getTodayDialysisInfo(date, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> result) {
                // Drops stale replies: if day A is requested and then day B before A's reply
                // arrives, A's reply no longer matches the stored date and is ignored.
                if (!date.equals(DocTodayDialysisPresenter.this.date)) {
                    return;
                }
                List<Map<String, Object>> todayPatList = new ArrayList<Map<String, Object>>();
                // Each row yields exactly two consecutive cells, first todayPatMap_YD and then
                // todayPatMap_SD.
                for (Map<String, String> map : result) {
                    Map<String, Object> todayPatMap_YD = new HashMap<String, Object>(); // 应到
                    Map<String, Object> todayPatMap_SD = new HashMap<String, Object>(); // 实到
                    todayPatMap_YD.put("TYPE", map.get("TYPE"));
                    todayPatMap_SD.put("TYPE", map.get("TYPE"));
                    if (map.get("TYPE").equals("PATTODAY")) {
                        todayPatMap_YD.put("TYPENAME", "今日应到：");
                        todayPatMap_SD.put("TYPENAME", "实到：");
                    } else if (map.get("TYPE").equals("1")) {
                        todayPatMap_YD.put("TYPENAME", "上午应到：");
                        todayPatMap_SD.put("TYPENAME", "实到：");
                    } else if (map.get("TYPE").equals("2")) {
                        todayPatMap_YD.put("TYPENAME", "下午应到：");
                        todayPatMap_SD.put("TYPENAME", "实到：");
                    } else if (map.get("TYPE").equals("3")) {
                        todayPatMap_YD.put("TYPENAME", "晚上应到：");
                        todayPatMap_SD.put("TYPENAME", "实到：");
                    } else if (map.get("TYPE").equals("PATCRK")) {
                        map.put("TYPENAME", "今日出入科");
                        // PATCRK cells get distinct TYPEs, PATCRK_CK and PATCRK_RK, so each cell
                        // passes its own TYPE to DocPatientsActivity.
                        todayPatMap_YD.put("TYPE", map.get("TYPE") + "_CK");
                        todayPatMap_SD.put("TYPE", map.get("TYPE") + "_RK");
                        todayPatMap_YD.put("TYPENAME", "今日出科：");
                        todayPatMap_SD.put("TYPENAME", "入科：");
                    }

                    // For PATCRK, each cell is clickable when its own count is not empty in the
                    // isEmpty sense, so a count of "0" leaves it without a button.
                    if (map.get("TYPE").equals("PATCRK")) {
                        todayPatMap_YD.put("RS", map.get("YDRS") + "人");
                        todayPatMap_SD.put("RS", map.get("SDRS") + "人");
                        if (!isEmpty(map.get("YDRS"))) {
                            todayPatMap_YD.put("BUTSHOW", true);
                        } else {
                            todayPatMap_YD.put("BUTSHOW", false);
                        }
                        if (!isEmpty(map.get("SDRS"))) {
                            todayPatMap_SD.put("BUTSHOW", true);
                        } else {
                            todayPatMap_SD.put("BUTSHOW", false);
                        }
                        todayPatMap_YD.put("IMAGE", R.drawable.img_patient_ck);
                        todayPatMap_SD.put("IMAGE", R.drawable.img_patient_rk);
                    } else if (map.get("TYPE").equals("PATTODAY")) {
                        todayPatMap_YD.put("RS", map.get("YDRS") + "人");
                        todayPatMap_SD.put("RS", map.get("SDRS") + "人");
                        todayPatMap_YD.put("BUTSHOW", false);
                        // The first cell is never clickable; the second is clickable only when the
                        // two counts differ as strings, e.g. YDRS "12" and SDRS "10".
                        if (!map.get("YDRS").equals(map.get("SDRS"))) {
                            todayPatMap_SD.put("BUTSHOW", true);
                        } else {
                            todayPatMap_SD.put("BUTSHOW", false);
                        }
                        todayPatMap_YD.put("IMAGE", R.drawable.img_patient_today_arrive_not);
                        todayPatMap_SD.put("IMAGE", R.drawable.img_patient_today_arrive);
                    } else {
                        // For the numbered types a count of "0" shows as a blank instead of "0人",
                        // while "5" shows as "5人".
                        todayPatMap_YD.put("RS", map.get("YDRS").equals("0") ? " " : map.get("YDRS") + "人");
                        todayPatMap_SD.put("RS", map.get("SDRS").equals("0") ? " " : map.get("SDRS") + "人");
                        todayPatMap_YD.put("BUTSHOW", false);
                        if (!map.get("YDRS").equals(map.get("SDRS"))) {
                            todayPatMap_SD.put("BUTSHOW", true);
                        } else {
                            todayPatMap_SD.put("BUTSHOW", false);
                        }
                        todayPatMap_YD.put("IMAGE", R.drawable.img_patient_arrive_not);
                        todayPatMap_SD.put("IMAGE", R.drawable.img_patient_arrive);
                    }
                    todayPatList.add(todayPatMap_YD);
                    todayPatList.add(todayPatMap_SD);
                }

                Log.e("todayPatList", todayPatList.toString());

                docTodayDialysisView.onDialysisInfo(getAdapter(todayPatList));
            }
        });
    }

    /**
     * Treats null, "", " " and "0" alike as no value.
     */
    private boolean isEmpty(String data) {
        return data == null || data.equals("") || data.equals(" ") || data.equals("0");
    }

    /**
     * Builds the grid adapter over the two-cells-per-row list. Each cell shows TYPENAME followed
     * by RS and its IMAGE drawable, and shows the button only when BUTSHOW is true.
     */
    private CustomAdapter<Map<String, Object>> getAdapter(List<Map<String, Object>> todayPatList) {
        return new CustomAdapter<Map<String, Object>>(context, todayPatList, R.layout.heal_app_pat_dialysis_list_item) {
            @Override
            public void convert(ViewHolder holder, final Map<String, Object> item, final int position) {
                String text = item.get("TYPENAME").toString() + item.get("RS").toString();
                holder.setText(R.id.text, text);
                // IMAGE holds a drawable id stored as an Integer; it is turned back into an int
                // through its string form.
                holder.setImageResource(R.id.image, Integer.parseInt(item.get("IMAGE").toString()));
                if ((Boolean) item.get("BUTSHOW")) {
                    holder.getView(R.id.but).setVisibility(View.VISIBLE);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, DocPatientsActivity.class);
                            // The presenter's date field is read at click time, so this sends the
                            // latest requested date. That date matches the grid because stale
                            // replies are dropped.
                            intent.putExtra("DATE", date);
                            Log.e("date------", date);
                            intent.putExtra("TYPE", item.get("TYPE").toString());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.getView(R.id.but).setVisibility(View.GONE);
                    // Clearing the listener keeps a row view that was set up for a clickable cell
                    // from staying clickable when it is bound to a cell without a button.
                    holder.getConvertView().setOnClickListener(null);
                }
            }
        };
    }


}
