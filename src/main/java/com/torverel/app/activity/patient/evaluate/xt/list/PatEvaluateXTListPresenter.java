/*
 * Keeps the sectioned adapter for the assessment list screen. The first successful refresh creates
 * the adapter, groups rows under headings made from each record's ASSESSDATE, attaches the click
 * listener and hands it to the view. Later refreshes replace the adapter's data, and load-more
 * pages are appended to it. The constructor casts its single view argument to both Context and
 * PatEvaluateXTListActivity, so it only works when given that activity.
 */
package com.torverel.app.activity.patient.evaluate.xt.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.xt.detail.PatEvaluateXTActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.List;
import java.util.Map;

class PatEvaluateXTListPresenter extends LoadMorePresenter<List<Map<String, String>>> {

    /**
     * Null until the first refresh succeeds; onLoadMoreSuccess and the click listener both
     * dereference it, so they depend on a refresh having come first.
     */
    private SectionAdapter<Map<String, String>> evaluateAdapter;
    private Context context;
    private PatEvaluateXTListActivity activity;
    private PatEvaluateXTListView patEvaluateXTListView;

    PatEvaluateXTListPresenter(PatEvaluateXTListView patEvaluateXTListView) {
        super();
        this.patEvaluateXTListView = patEvaluateXTListView;
        this.context = (Context) patEvaluateXTListView;
        this.activity = (PatEvaluateXTListActivity) patEvaluateXTListView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> item) {
        // The adapter is created only once because onEvaluateAdapter adds a new divider decoration
        // on every call; calling it on each refresh would stack duplicate dividers.
        if (evaluateAdapter == null) {
            evaluateAdapter = getAdapter(item);
            evaluateAdapter.setOnItemClick(onRecyclerItemClickListener);
            patEvaluateXTListView.onEvaluateAdapter(evaluateAdapter);
        } else {
            evaluateAdapter.updateView(item);
        }
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> item) {
        evaluateAdapter.addView(item);
    }

    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> item) {
        return new SectionAdapter<Map<String, String>>(context, item,
                R.layout.heal_app_item_list_assess_content_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> single, int position) {
                // The row shows ASSESSDATE formatted by getShortTimeFormat, while the section
                // heading formats the same field with getShortDateFormat; rows whose formatted
                // dates match share a heading.
                holder.setText(R.id.content, "完成时间：" + DateUtil.getShortTimeFormat(single.get("ASSESSDATE")));
            }
        };
    }

    /**
     * Field initializers run during construction, so this support object and the click listener
     * exist before any refresh reaches getAdapter.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {

        @Override
        public String getTitle(Map<String, String> item) {
            return DateUtil.getShortDateFormat(item.get("ASSESSDATE"));
        }
    };

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Reopens the detail screen for the tapped record's ASSESSID through the activity's
            // intent helper, using the add button's request code so a successful return refreshes
            // the list.
            Map<String, String> assessBean = evaluateAdapter.getItem(position);
            activity.addIntent(new Intent(context, PatEvaluateXTActivity.class))
                    .putString("ASSESSID", assessBean.get("ASSESSID")).openActivityForResult(AppConstant.EVALUATE_XT_REQUEST);
        }
    };

}
