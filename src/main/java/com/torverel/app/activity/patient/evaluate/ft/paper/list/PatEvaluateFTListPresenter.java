/*
 * Turns pages of assessment records into a list grouped by section, using the assessment date. The
 * first refresh creates the adapter, wires up item clicks and hands it to the view. Later
 * refreshes replace the data, and load-more appends to it. Clicking an item opens the editor for
 * that record and waits for a result.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian.PatEvaluateFTActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.List;
import java.util.Map;

class PatEvaluateFTListPresenter extends LoadMorePresenter<List<Map<String, String>>>
{
    private Context context;
    private PatEvaluateFTListView patEvaluateFTListView;
    private PatEvaluateFTListActivity activity;
    private SectionAdapter<Map<String, String>> evaluateAdapter;
    
    /**
     * Section headers are built from each record's ASSESSDATE in year-month form, so records from
     * the same month share one header.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>()
    {
        @Override
        public String getTitle(Map<String, String> item)
        {
            return DateUtil.getYearToMonFormat(item.get("ASSESSDATE"));
        }
    };
    
    /**
     * Opens the editor with the clicked record's SFXH as its ASSESSID, under the same request code
     * the list activity watches for refresh.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            Map<String, String> item = evaluateAdapter.getItem(position);
            activity.addIntent(new Intent(context, PatEvaluateFTActivity.class))
                    .putString("ASSESSID", item.get("SFXH"))
                    .openActivityForResult(AppConstant.EVALUATE_FT_REQUEST);
        }
    };
    
    PatEvaluateFTListPresenter(PatEvaluateFTListView patEvaluateFTListView)
    {
        this.patEvaluateFTListView = patEvaluateFTListView;
        // Both casts require the view to be a PatEvaluateFTListActivity, which also serves as the
        // Context.
        this.context = (Context) patEvaluateFTListView;
        this.activity = (PatEvaluateFTListActivity) patEvaluateFTListView;
    }
    
    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> result)
    {
        // Only the first refresh creates the adapter and attaches it to the view; later refreshes
        // replace its data in place, so the view is never set up twice.
        if (evaluateAdapter == null)
        {
            evaluateAdapter = getAdapter(result);
            evaluateAdapter.setOnItemClick(onRecyclerItemClickListener);
            patEvaluateFTListView.onEvaluateAdapter(evaluateAdapter);
        }
        else
        {
            evaluateAdapter.updateView(result);
        }
    }
    
    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> result)
    {
        // Appends the new page to the existing data; this relies on a refresh having already
        // created the adapter.
        evaluateAdapter.addView(result);
    }
    
    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> result)
    {
        return new SectionAdapter<Map<String, String>>(context, result, R.layout.heal_app_item_list_assess_content_item,
                defaultSectionSupport)
        {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position)
            {
                // Each row shows only the completion time, formatted from ASSESSDATE.
                holder.setText(R.id.content, "完成时间：" + DateUtil.getDateFormat(item.get("ASSESSDATE")));
            }
        };
    }
}
