/*
 * Supplies the data side of the lab report list screen: the paged report list and the filter
 * drawer. Refresh results either create the report adapter and pass it to the view once, or
 * replace its data. Load-more results are appended to the same adapter. initDrawerListView builds
 * ten fixed drawer entries, four time filters and then six type filters. A drawer click turns the
 * clicked position into a days/name pair for the view. A report click opens the detail screen with
 * the report's key fields. The constructor requires the view to be the PatExamineListActivity
 * itself, because it is also used as the Context and for opening screens.
 */
package com.torverel.app.activity.patient.examine.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.patient.examine.detail.PatExamineDetailActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PatExamineListPresenter extends LoadMorePresenter<List<Map<String, String>>> {
    private PatExamineListView patExamineListView;

    /**
     * Drawer text colours are picked with i % 4, so with six type entries the fifth and sixth
     * reuse the first two colours.
     */
    private int[] colors = {Color.parseColor("#1d6a0b"), Color.parseColor("#0a516d"), Color.parseColor("#d2761d"),
            Color.parseColor("#993333")};
    /**
     * The six type labels must match, in order, the names sent in onDrawerClickListener for
     * positions 4 to 9.
     */
    private String[] typeTexts = {"血常规", "肾功能", "肝功能", "生化", "甲状旁腺", "超敏C反应蛋白"};
    /**
     * There are only four images for six types, so i % 4 wraps around. For example, type index 4
     * gets the gray image, index 0.
     */
    private int[] typeImages = {R.drawable.img_paper_gray, R.drawable.img_paper_blue, R.drawable.img_paper_orange,
            R.drawable.img_paper_cyan};
    private String[] timeTexts = {"一个月之前数据", "三个月之前数据", "半年之前数据", "一年之前数据"};
    private int[] timeImages = {R.drawable.img_calendar_one_month, R.drawable.img_calendar_three_months,
            R.drawable.img_calendar_half_year, R.drawable.img_calendar_one_year};

    private SectionAdapter<Map<String, String>> examineAdapter;
    private Context context;
    private PatExamineListActivity activity;

    /**
     * 侧滑抽屉adapter专属，按TITLE字段分组
     */
    private DefaultSectionSupport<Map<String, Object>> defaultSectionSupport = new DefaultSectionSupport<Map<String, Object>>() {
        @Override
        public String getTitle(Map<String, Object> item) {
            // Entries are grouped by TITLE, which gives two sections: time filters and type
            // filters.
            return item.get("TITLE").toString();
        }
    };

    /**
     * 抽屉side的点击事件
     */
    private OnRecyclerItemClickListener onDrawerClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            int day = 0;
            String name = "";

            // This mapping assumes the order built in initDrawerListView: positions 0 to 3 are the
            // four time entries, giving 30, 90, 180 or 365 days, and positions 4 to 9 are the six
            // type entries. Any other position keeps day 0 and an empty name, which means no
            // filter.
            switch (position) {
                case 0:
                    day = 30;
                    name = "";
                    break;
                case 1:
                    day = 90;
                    name = "";
                    break;
                case 2:
                    day = 180;
                    name = "";
                    break;
                case 3:
                    day = 365;
                    name = "";
                    break;
                case 4:
                    day = 0;
                    name = "血常规";
                    break;
                case 5:
                    day = 0;
                    name = "肾功能";
                    break;
                case 6:
                    day = 0;
                    name = "肝功能";
                    break;
                case 7:
                    day = 0;
                    name = "生化";
                    break;
                case 8:
                    day = 0;
                    name = "甲状旁腺";
                    break;
                case 9:
                    day = 0;
                    name = "超敏C反应蛋白";
                    break;
            }
            patExamineListView.onDrawerListener(day, name);
        }
    };

    /**
     * 检验列表adapter专属，按KDRQ的年月分组
     */
    private DefaultSectionSupport<Map<String, String>> defaultExamineSectionSupport = new DefaultSectionSupport<Map<String, String>>() {
        @Override
        public String getTitle(Map<String, String> item) {
            // Reports are grouped under a year-month header taken from their KDRQ date.
            return DateUtil.getYearToMonFormat(item.get("KDRQ"));
        }
    };

    /**
     * 检验列表单项点击事件
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The clicked item is looked up by position in the current adapter data, and six of
            // its fields are passed to the detail screen as string extras.
            Map<String, String> item = examineAdapter.getItem(position);
            activity.addIntent(new Intent(context, PatExamineDetailActivity.class))
                    .putString("JCXM", item.get("JCXM"))
                    .putString("JCXH", item.get("JCXH"))
                    .putString("JYDH", item.get("JYDH"))
                    .putString("KDRQ", item.get("KDRQ"))
                    .putString("YBLX", item.get("YBLX"))
                    .putString("KDYS", item.get("KDYS"))
                    .openActivity();
        }
    };

    PatExamineListPresenter(PatExamineListView patExamineListView) {
        this.patExamineListView = patExamineListView;
        // Both casts throw ClassCastException unless the view is a PatExamineListActivity.
        this.context = (Context) patExamineListView;
        this.activity = (PatExamineListActivity) patExamineListView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        // The first successful refresh creates the adapter, attaches the click listener and gives
        // the adapter to the view. After that, refreshes only replace the data, so the view's
        // decorations are added once.
        if (examineAdapter == null) {
            examineAdapter = getAdapter(list);
            examineAdapter.setOnItemClick(onRecyclerItemClickListener);
            patExamineListView.onExamineAdapter(examineAdapter);
        } else {
            examineAdapter.updateView(list);
        }
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> list) {
        // Requires an earlier successful refresh, because examineAdapter is created only in
        // onRefreshSuccess.
        examineAdapter.addView(list);
    }

    public void initDrawerListView() {
        List<Map<String, Object>> mDrawerListData = new ArrayList<>();
        for (int i = 0; i < timeTexts.length; i++) {
            Map<String, Object> mDrawerMap = new HashMap<>();
            mDrawerMap.put("TITLE", "按时间筛选");
            // The "IMGAE" key must match the key that getDrawerAdapter reads.
            mDrawerMap.put("IMGAE", timeImages[i]);
            mDrawerMap.put("COLOR", colors[i % 4]);
            mDrawerMap.put("TEXT", timeTexts[i]);
            mDrawerListData.add(mDrawerMap);
        }
        for (int i = 0; i < typeTexts.length; i++) {
            Map<String, Object> mDrawerMap = new HashMap<>();
            mDrawerMap.put("TITLE", "按类别筛选");
            mDrawerMap.put("IMGAE", typeImages[i % 4]);
            mDrawerMap.put("COLOR", colors[i % 4]);
            mDrawerMap.put("TEXT", typeTexts[i]);
            mDrawerListData.add(mDrawerMap);
        }
        SectionAdapter<Map<String, Object>> adapter = getDrawerAdapter(mDrawerListData);
        patExamineListView.onDrawerAdapter(adapter);
        // The click listener is attached after the adapter has been handed to the view.
        adapter.setOnItemClick(onDrawerClickListener);
    }

    /**
     * 侧边栏adapter
     *
     * @param mDrawerListData 侧边栏数据
     * @return SectionAdapter<Map<String, Object>>
     */
    private SectionAdapter<Map<String, Object>> getDrawerAdapter(List<Map<String, Object>> mDrawerListData) {
        return new SectionAdapter<Map<String, Object>>(context, mDrawerListData,
                R.layout.heal_app_examine_list_drawer_item, defaultSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, Object> item, int position) {
                holder.setText(R.id.drawer_item_text, item.get("TEXT").toString());
                // Image and colour are stored as Integer objects. They are read back through
                // toString and parseInt.
                holder.setImageResource(R.id.drawer_item_Logo, Integer.parseInt(item.get("IMGAE").toString()));
                holder.setTextColor(R.id.drawer_item_text, Integer.parseInt(item.get("COLOR").toString()));
            }
        };
    }

    private SectionAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        return new SectionAdapter<Map<String, String>>(context, list, R.layout.heal_app_item_list_examine_content_item,
                defaultExamineSectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.content, item.get("JCXM"));
                // The list shows the short form of the KDRQ date after a fixed label.
                holder.setText(R.id.dateTime, "开单日期：" + DateUtil.getShortDateFormat(item.get("KDRQ")));
                holder.setText(R.id.jcxh, item.get("JCXH"));
            }
        };
    }
}
