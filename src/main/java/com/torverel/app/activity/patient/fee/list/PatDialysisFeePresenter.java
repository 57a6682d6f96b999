/*
 * Builds the billing-date list and decides which screen a tapped row opens. The first refresh
 * creates a SectionAdapter grouped by year and month, gives it to the view and sets the click
 * listener. Later refreshes replace the rows, and load-more appends to them. After every refresh
 * the presenter requests "getFeeModConfig" for the hospital and keeps the reply in feeModMap. Its
 * MODTYPE value then chooses between the built-in detail screen and a PubActivity layout.
 */
package com.torverel.app.activity.patient.fee.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.patient.fee.detail.PatDialysisFeeDetailActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.pubview.PubActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 经费查询集合
 * 列表
 * ServicePresenter
 * </pre>
 */
class PatDialysisFeePresenter extends LoadMorePresenter<List<Map<String, String>>> {
    private PatDialysisFeeView patDialysisFeeView;
    /**
     * Used to open the next screen through addIntent(...).openActivity().
     */
    private PatDialysisFeeActivity                activity;
    private SectionAdapter<Map<String, String>>   feeAdapter;
    private Context context;
    /**
     * Starts empty, so taps before the config reply arrives go to the built-in detail screen.
     */
    private Map<String, String> feeModMap = new HashMap<>();

    PatDialysisFeePresenter(PatDialysisFeeView patDialysisFeeView) {
        this.patDialysisFeeView = patDialysisFeeView;
        this.context = (Context) patDialysisFeeView;
        // The view must be a PatDialysisFeeActivity, or this cast throws ClassCastException.
        this.activity = (PatDialysisFeeActivity) patDialysisFeeView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        Log.e("---------------","------------111");
        if (feeAdapter == null) {
            feeAdapter = getAdapter(list);
            patDialysisFeeView.onFeeAdapter(feeAdapter);
            feeAdapter.setOnItemClick(onRecyclerItemClickListener);
        } else {
            feeAdapter.updateView(list);
        }
        // The config is fetched again after each refresh, and its reply replaces feeModMap as a
        // whole.
        RetrofitAppService.invokeService(new CXFServiceBean("getFeeModConfig", new String[]{"HOSID", Hospital.getHosID() + ""}).setCxfServiceTask(CXFServiceTask.DUPLICATE), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                feeModMap = map;
                Log.e("feeModMap",feeModMap.toString());
                // The listener reads feeModMap when a row is tapped, so taps from here on use the
                // new config.
                feeAdapter.setOnItemClick(onRecyclerItemClickListener);
            }
        });
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> list) {
        // Appends to the adapter built by the first refresh, so a refresh must succeed before any
        // load-more result arrives.
        feeAdapter.addView(list);
    }

    private SectionAdapter<Map<String, String>> getAdapter(final List<Map<String, String>> list) {
        return new SectionAdapter<Map<String, String>>(context, list, R.layout.heal_app_item_list_fee_content_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder viewHolder, Map<String, String> map, int i) {
                // JFRQ holds only a date, so a midnight time is appended to form the full
                // date-time text DateUtil parses.
                viewHolder.setText(R.id.content, "计费日期：" + DateUtil.getShortDateFormat(map.get("JFRQ") + " 00:00:00"));
            }
        };
    }

    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> map) {
            // Rows whose dates fall in the same month get the same section title.
            return DateUtil.getYearToMonFormat(map.get("JFRQ") + " 00:00:00");
        }
    };

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int layoutPosition) {
            // An empty config, or a MODTYPE other than "2", opens the built-in detail screen. With
            // MODTYPE "2", the tap opens PubActivity using the config's MULTILAYOUT as the view
            // id.
            if (feeModMap.size() == 0 || !feeModMap.get("MODTYPE").equals("2")) {
                Map<String, String> map = feeAdapter.getItem(layoutPosition);
                // JFRQ, MZXH and JSONSTRING are sent as extras; the detail activity's shown code
                // reads only JFRQ.
                activity.addIntent(new Intent(context, PatDialysisFeeDetailActivity.class))
                        .putString("JFRQ", map.get("JFRQ"))
                        .putString("MZXH", map.get("MZXH"))
                        .putString("JSONSTRING", map.get("JSONSTRING"))
                        .openActivity();
            } else {
                Map<String, String> map = feeAdapter.getItem(layoutPosition);
                // The patient id and billing date are wrapped in SerializableUtil and sent as the
                // PARAMAP extra.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("BRID", Patient.getBrid() + "");
                paramMap.put("JFRQ", map.get("JFRQ"));
                SerializableUtil<Map<String, String>> paratmt = new SerializableUtil<>();
                paratmt.setCollection(paramMap);
                activity.addIntent(new Intent(context, PubActivity.class)
                        .putExtra("VIEWID", feeModMap.get("MULTILAYOUT"))
                        .putExtra("PARAMAP", paratmt))
                        .openActivity();
            }
        }
    };
}
