/*
 * Drives the lab-sheet list. At construction it fetches the name list once and stores it on
 * Patient. It then turns refresh and load-more results into a SectionAdapter grouped by each row's
 * CZRQ. The first refresh creates the adapter and passes it to the view, later refreshes replace
 * its data, and load-more appends to it. Row taps reopen the detail screen through the activity,
 * which also receives the result.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.main.PatImageFTActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.app.base.bean.Patient;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class PatImageFTListPresenter extends LoadMorePresenter<List<Map<String, String>>> {

    private Context context;
    private PatImageFTListActivity activity;
    private PatImageFTListView patImageFTListView;
    private PatImageFTListModel patImageFTListModel = new PatImageFTListModel();

    private SectionAdapter<Map<String, String>> imageAdapter;
    /**
     * Each row's header text comes from DateUtil.getYearToMonFormat on its CZRQ, so rows that
     * share the same formatted value fall under one heading.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> map) {
            return DateUtil.getYearToMonFormat(map.get("CZRQ"));
        }
    };

    /**
     * The view passed in must be the PatImageFTListActivity itself, because it is cast both to
     * Context and to that class.
     */
    PatImageFTListPresenter(PatImageFTListView patImageFTListView) {
        this.patImageFTListView = patImageFTListView;
        this.context = (Context) this.patImageFTListView;
        this.activity = (PatImageFTListActivity) this.patImageFTListView;
        // Runs each time a presenter is created. Patient is set only in onSuccess, so the
        // selection screen gets the list from the last successful call.
        getPeritonealNameList();
    }

    private void getPeritonealNameList() {
        patImageFTListModel.getPeritonealNameList(new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                Patient.setPeritonealXmmcList(list);
            }
        });
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        // A null imageAdapter marks the first result; creating the adapter here means it starts
        // with real rows.
        if (imageAdapter == null) {
            imageAdapter = getAdapter(list);
            imageAdapter.setOnItemClick(onRecyclerItemClickListener);
            patImageFTListView.onImageAdapter(imageAdapter);
        } else {
            // Later refreshes, such as after an OK return from the detail screen, replace the
            // adapter's rows instead of rebuilding the adapter.
            imageAdapter.updateView(list);
        }
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> list) {
        // Appends the next page after the rows already shown.
        imageAdapter.addView(list);
    }

    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        return new SectionAdapter<Map<String, String>>(context, list,
                R.layout.heal_app_item_list_image_ft_content_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.hospital, "检验医院：" + item.get("JYYY"));
                holder.setText(R.id.content, "检验项目：" + item.get("JYXMMC"));
                holder.setText(R.id.jyrq, "检验时间：" + DateUtil.getShortDateFormat(item.get("JYRQ")));
                holder.setText(R.id.submitDate, "提交时间：" + DateUtil.getDateFormat(item.get("CZRQ")));
                // A QRBZ of "0" shows the first status text in darkRed; any other value shows the
                // second status text in fewBlack.
                if (item.get("QRBZ").equals("0")) {
                    holder.setText(R.id.status, "待接收");
                    holder.setTextColor(R.id.status, context.getResources().getColor(R.color.darkRed));
                } else {
                    holder.setText(R.id.status, "已接收");
                    holder.setTextColor(R.id.status, context.getResources().getColor(R.color.fewBlack));
                }
            }
        };
    }

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Reads the row from the adapter, so the position maps to the data the adapter holds
            // now, after refreshes and appended pages.
            Map<String, String> map = imageAdapter.getItem(position);
            // Passes JYXH and QRBZ to the detail screen. The request code matches the check in the
            // activity's onActivityResult, so an OK return refreshes the list.
            activity.addIntent(new Intent(context, PatImageFTActivity.class))
                    .putString("JYXH", map.get("JYXH"))
                    .putString("QRBZ", map.get("QRBZ"))
                    .openActivityForResult(AppConstant.EVALUATE_FT_REQUEST);
        }
    };

}
