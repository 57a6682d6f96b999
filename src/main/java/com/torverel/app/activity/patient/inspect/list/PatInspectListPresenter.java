/*
 * Turns pages of key/value record maps into a sectioned list and opens a detail screen when a row
 * is tapped. The first successful refresh creates the SectionAdapter, with section titles from
 * each record's JCRQ year and month, and passes it to the view. Later refreshes replace its data
 * and load-more appends to it. The view passed in must be a PatInspectListActivity, because it is
 * cast both to Context and to that class.
 */
package com.torverel.app.activity.patient.inspect.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.patient.inspect.detail.PatInspectDetailActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.List;
import java.util.Map;

// 检查报告列表
class PatInspectListPresenter extends LoadMorePresenter<List<Map<String, String>>> {

    /**
     * Gives each item its section title: its JCRQ value formatted by DateUtil.getYearToMonFormat.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> item) {
            return DateUtil.getYearToMonFormat(item.get("JCRQ"));
        }
    };

    private Context context;
    private PatInspectListActivity activity;
    private PatInspectListView patInspectListView;
    private SectionAdapter<Map<String, String>> inspectAdapter;

    /**
     * Any PatInspectListView that is not a PatInspectListActivity makes these casts throw
     * ClassCastException.
     */
    PatInspectListPresenter(PatInspectListView patInspectListView) {
        this.patInspectListView = patInspectListView;
        this.context = (Context) patInspectListView;
        activity = (PatInspectListActivity) patInspectListView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        // A null adapter means no refresh has succeeded yet, so the adapter, its click listener
        // and the view wiring are set up only this once.
        if (inspectAdapter == null) {
            inspectAdapter = getAdapter(list);
            inspectAdapter.setOnItemClick(onRecyclerItemClickListener);
            patInspectListView.onInspectAdapter(inspectAdapter);
        } else {
            inspectAdapter.updateView(list);
        }
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> list) {
        // Relies on an earlier successful refresh having created inspectAdapter.
        inspectAdapter.addView(list);
    }

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Map<String, String> item = inspectAdapter.getItem(position);

            // Six values from the tapped record are copied as string extras for the detail screen,
            // each under the same key it had in the map; a missing key passes null.
            activity.addIntent(new Intent(context, PatInspectDetailActivity.class))
                    .putString("JCBW", item.get("JCBW"))
                    .putString("JCXH", item.get("JCXH"))
                    .putString("JCDH", item.get("JCDH"))
                    .putString("JCRQ", item.get("JCRQ"))
                    .putString("JCSB", item.get("JCSB"))
                    .putString("BGYS", item.get("BGYS"))
                    .openActivity();
        }
    };

    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {
        // Each row uses the examine content item layout, and convert fills it from one record map.
        return new SectionAdapter<Map<String, String>>(context, data, R.layout.heal_app_item_list_examine_content_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.content, item.get("JCBW"));
                // The date row puts a fixed label before JCRQ in DateUtil's short date format.
                holder.setText(R.id.dateTime, "检查日期：" + DateUtil.getShortDateFormat(item.get("JCRQ")));
                holder.setText(R.id.jcxh, item.get("JCXH"));
            }
        };
    }
}
