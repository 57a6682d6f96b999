/*
 * City picker showing a letter-indexed list of cities below a header with the located city, the
 * most recent choice and a grid of hot cities. The activity only builds views and forwards events;
 * CitySortPresenter loads, pinyin-sorts, filters and locates, then reports back through
 * CitySortView. init() must run first, because it creates the presenter and the header view that
 * onFilledData later attaches. A tap on a city in the header, the grid or the list ends in the
 * presenter's getCityName, which stores the name and closes the screen with it as the result.
 */
package com.torverel.app.activity.common.city.sort;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.custom.widget.ScrollGridView;
import com.torverel.custom.widget.SideBar;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.ArrayList;
import java.util.List;

public class CitySortActivity extends BaseActivity implements CitySortView {

    private SideBar sideBar;
    private RecyclerView sortListView;
    private CitySortPresenter citySortPresenter;
    private View headerView;
    private Button locateCity;
    private Button recentCity;
    /**
     * Current section adapter. It is replaced on every filter, and the side bar listener reads it
     * to find where a letter starts.
     */
    private SectionAdapter<CitySortBean> adapter;
    /**
     * Wraps the adapter so that headerView sits above the list. It is rebuilt each time the
     * unfiltered list is restored.
     */
    private AdapterWrapper adapterWrapper;
    /**
     * Full sorted list from onFilledData. Every search filters this complete list, not the
     * previous result.
     */
    private List<CitySortBean> SourceDateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("选择当前城市").setContentView(R.layout.heal_app_city_sort_activity);
        init();
    }

    @Override
    public void onHotCity(String hotCity) {
        recentCity.setText(hotCity);
    }

    @Override
    public void onLocatedCity(String city, String hotCity) {
        // When nothing was stored, the presenter passes the located city as the recent one too, so
        // both buttons can show the same name.
        recentCity.setText(hotCity);
        locateCity.setText(city);
    }

    private void init() {
        // The presenter constructor casts its argument to Context and to CitySortActivity, so it
        // must receive this activity.
        citySortPresenter = new CitySortPresenter(this);
        // 顶部
        headerView = View.inflate(context, R.layout.heal_app_city_sort_activity_header, null);
        // 定位城市
        locateCity = headerView.findViewById(R.id.locateCity);
        locateCity.setOnClickListener(onClickListener);
        // 最近选择的城市
        recentCity = headerView.findViewById(R.id.recentCity);
        recentCity.setOnClickListener(onClickListener);
        // 热门城市
        ScrollGridView gridView = headerView.findViewById(R.id.hotCityList);
        // The presenter builds this adapter with its click handling already inside, so grid taps
        // never go through this activity's listener.
        CustomAdapter<String> hotCityAdapter = citySortPresenter.getHotCityAdapter();
        gridView.setAdapter(hotCityAdapter);
        // 排序
        sideBar = findViewById(R.id.sideBar);
        // The side bar and list must be found before the data fill, because filledData calls back
        // into onFilledData, which uses both.
        sortListView = findViewById(R.id.sortList);
        // 获取最近的城市
        citySortPresenter.getHotCity();
        // 定位城市
        citySortPresenter.getLocation();
        // 填充数据
        citySortPresenter.filledData(getResources().getStringArray(R.array.city));
    }

    @Override
    public void onFilledData(List<CitySortBean> SourceDateList, ArrayList<String> mSectionLettersList) {
        // Stored as the base list that MMTextWatcher filters on every change.
        this.SourceDateList = SourceDateList;
        sideBar.setIndexText(mSectionLettersList);
        // 搜索输入框初始化
        EditText mClearEditText = findViewById(R.id.search);
        // The watcher is attached only here, so no text change can reach filterData before
        // SourceDateList is set.
        mClearEditText.addTextChangedListener(new MMTextWatcher());
        adapter = citySortPresenter.getCitySortAdapter(this.SourceDateList);
        adapterWrapper = new AdapterWrapper(adapter);
        // The same headerView instance is reused by every wrapper built later in onFilterData.
        adapterWrapper.addHeaderView(headerView);
        sortListView.setAdapter(adapterWrapper);
        sortListView.setLayoutManager(new LinearLayoutManager(context));
        // The listener gets the same list the adapter shows, so the positions it receives index
        // into that list.
        adapterWrapper.setOnItemClick(new OnItemClickListener(this.SourceDateList));

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        // 初始化DialogTextView
        sideBar.setTextView((TextView) findViewById(R.id.dialog));
    }

    /**
     * Empty search text arrives as isSortWrapper true, which shows the side bar and puts the
     * header back. Any other text hides the side bar and shows the bare adapter, so matches appear
     * with no header and no letter index.
     */
    @Override
    public void onFilterData(boolean isSortWrapper, List<CitySortBean> filterDateList) {
        adapter = citySortPresenter.getCitySortAdapter(filterDateList);
        if (isSortWrapper) {
            sideBar.setVisibility(View.VISIBLE);
            adapterWrapper = new AdapterWrapper(adapter);
            adapterWrapper.addHeaderView(headerView);
            sortListView.setAdapter(adapterWrapper);
            adapterWrapper.setOnItemClick(new OnItemClickListener(filterDateList));
        } else {
            sideBar.setVisibility(View.GONE);
            sortListView.setAdapter(adapter);
            adapter.setOnItemClick(new OnItemClickListener(filterDateList));
        }
    }

    /**
     * 作用：右侧触摸监听
     */
    private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        // The adapter gives the first row for letter s, and adding 1 steps over the header at
        // wrapper position 0. If "B" starts at adapter row 4, the list scrolls to row 5.
        @Override
        public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
            sortListView.scrollToPosition(adapter.getPositionForTitle(s) + 1);
        }
    };

    /**
     * 作用：监听
     */
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.recentCity:
                case R.id.locateCity:
                    Button city = (Button) v;
                    // Blank buttons are skipped, because before the cache or location fills them
                    // there is no name to store and return.
                    if (!"".equals(city.getText().toString())) {
                        citySortPresenter.getCityName(((Button) v).getText().toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper that the presenter set up in getLocation().
        citySortPresenter.destroy();
    }

    /**
     * 作用：适配器的单击监听器，通过它的接口返回来实现单击事件
     */
    private class OnItemClickListener implements OnRecyclerItemClickListener {

        /**
         * Holds the list its adapter was built from, so a click on a filtered result indexes the
         * filtered list, not the full one.
         */
        private List<CitySortBean> SourceDateList;

        OnItemClickListener(List<CitySortBean> SourceDateList) {
            this.SourceDateList = SourceDateList;
        }

        @Override
        public void onItemClick(View itemView, int position) {
            String cityName = SourceDateList.get(position).getName();
            citySortPresenter.getCityName(cityName);
        }
    }

    /**
     * 作用：过滤数据的监听器
     */
    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int type, CharSequence charSequence, int start, int before, int count) {
            // 过滤数据
            citySortPresenter.filterData(charSequence.toString(), SourceDateList);
        }
    }
}
