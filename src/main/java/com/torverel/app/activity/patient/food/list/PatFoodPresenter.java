/*
 * Turns the diet-survey pages into a month-sectioned RecyclerView list of nutrient values with
 * high and low markers. The first refresh creates the adapter and passes it to the view. Later
 * refreshes replace its data and load-more appends, so load-more relies on a refresh having run
 * first. Item taps open the detail screen through the host activity for result, keyed by the
 * record's DCRQ date.
 */
package com.torverel.app.activity.patient.food.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.patient.food.detail.PatFoodDetailActivty;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.List;
import java.util.Map;

public class PatFoodPresenter extends LoadMorePresenter<List<Map<String, String>>> {
    private Context context;
    private PatFoodActivity patFoodActivity;
    private PatFoodView patFoodView;
    private SectionAdapter<Map<String, String>> foodAdapter;
    /**
     * Section header text is the year-month form of DCRQ; a midnight time is appended so the
     * date-only value reaches DateUtil as a full date-time string.
     */
    private DefaultSectionSupport<Map<String, String>> defaultSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> item) {
            return DateUtil.getYearToMonFormat(item.get("DCRQ") + " 00:00:00");
        }
    };

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Map<String, String> item = foodAdapter.getItem(position);
            // Launching through the activity's addIntent makes the result return to the activity,
            // whose onActivityResult refreshes on RESULT_OK.
            patFoodActivity.addIntent(new Intent(context, PatFoodDetailActivty.class))
                    .putString("DCRQ", item.get("DCRQ"))
                    .openActivityForResult(1000);
        }
    };

    /**
     * The view passed in must be a PatFoodActivity, since it is cast to both Context and
     * PatFoodActivity; any other implementation throws ClassCastException.
     */
    PatFoodPresenter(PatFoodView patFoodView) {
        this.context = (Context) patFoodView;
        this.patFoodActivity = (PatFoodActivity) patFoodView;
        this.patFoodView = patFoodView;
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> data) {
        foodAdapter.addView(data);
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> data) {
        if (foodAdapter == null) {
            foodAdapter = getAdapter(data);
            patFoodView.onFoodAdapter(foodAdapter);
            foodAdapter.setOnItemClick(onRecyclerItemClickListener);
        } else {
            foodAdapter.updateView(data);
        }
    }

    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> datas) {
        return new SectionAdapter<Map<String, String>>(context, datas,
                R.layout.heal_app_item_list_food_content_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                // A missing key renders as the text "null" through string concatenation. CL is
                // shown without a high or low marker.
                holder.setText(R.id.content, DateUtil.getShortDateFormat(item.get("DCRQ") + " 00:00:00"));
                holder.setText(R.id.nl, "能量:" + item.get("NL") + " Kcal");
                holder.setText(R.id.dbz, "蛋白质:" + item.get("DBZ") + " g");
                holder.setText(R.id.zf, "脂肪：" + item.get("ZF") + " g");
                holder.setText(R.id.tshhw, "碳水化合物：" + item.get("TSHHW") + " g");
                holder.setText(R.id.k, "钾:" + item.get("K") + " mg");
                holder.setText(R.id.na, "纳:" + item.get("NA") + " mg");
                holder.setText(R.id.ca, "钙:" + item.get("CA") + " mg");
                holder.setText(R.id.p, "磷:" + item.get("P") + " mg");
                holder.setText(R.id.cl, "氯:" + item.get("CL") + " mg");

                // Each marker call passes an upper and a lower bound for that nutrient; for
                // example, energy is flagged above 1500 or below 100.
                holder.setText(R.id.nl_bz, getZBBZ(item.get("NL"), 1500, 100));
                holder.setText(R.id.dbz_bz, getZBBZ(item.get("DBZ"), 100, 5));
                holder.setText(R.id.zf_bz, getZBBZ(item.get("ZF"), 50, 2));
                holder.setText(R.id.tshhw_bz, getZBBZ(item.get("TSHHW"), 1000, 100));
                holder.setText(R.id.k_bz, getZBBZ(item.get("K"), 1500, 100));
                holder.setText(R.id.na_bz, getZBBZ(item.get("NA"), 1000, 100));
                holder.setText(R.id.ca_bz, getZBBZ(item.get("CA"), 400, 50));
                holder.setText(R.id.p_bz, getZBBZ(item.get("P"), 500, 50));
            }
        };
    }

    /**
     * Returns an up arrow when the parsed value exceeds hValue, a down arrow when it is below
     * dValue, and an empty string for null, empty or in-range input. For example, with 1500/100,
     * "1600" gives the up arrow, "80" the down arrow and "500" nothing. A non-numeric string
     * throws NumberFormatException. Because the low check runs second it would win if both held,
     * which the bounds passed here never allow.
     */
    private String getZBBZ(String value, int hValue, int dValue) {
        double nl;
        String bz = "";
        if (value == null) value = "";
        if (value.length() > 0) {
            nl = Double.parseDouble(value);
            if (nl > hValue) {
                bz = "↑";
            }
            if (nl < dValue) {
                bz = "↓";
            }
        }
        return bz;
    }

}
