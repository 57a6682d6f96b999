/*
 * Turns a string array of city names into pinyin-sorted beans with section letters and filters
 * them for search. It also builds the list and grid adapters, reads and writes the recent city in
 * LocalCache, and starts location. Results go back through CitySortView, but getCityName closes
 * the activity directly. The view passed in must be the CitySortActivity itself, because the
 * constructor casts it both to Context and to that class. getLocation creates the location helper
 * that destroy releases.
 */
package com.torverel.app.activity.common.city.sort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.torverel.app.R;
import com.torverel.common.baidu.BaiduUtil;
import com.torverel.common.cache.LocalCache;
import com.torverel.custom.widget.adapter.holder.OnListener;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.DefaultSectionSupport;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 作用：城市排序业务层
 */

class CitySortPresenter {

    private CitySortView citySortView;
    private Context context;
    private LocalCache localCache;
    private CitySortActivity activity;
    private BaiduUtil baiduUtil;
    /**
     * Each bean's section title is its sort letter, so rows are grouped under that letter.
     */
    private SectionSupport<CitySortBean> sectionSupport = new DefaultSectionSupport<CitySortBean>() {
        @Override
        public String getTitle(CitySortBean t) {
            return t.getSortLetters();
        }
    };


    /**
     * 作用：构造方法
     *
     * @param citySortView 城市排序界面
     */
    CitySortPresenter(CitySortView citySortView) {
        this.citySortView = citySortView;
        // Throws ClassCastException unless the view is a Context, and the next cast needs it to be
        // a CitySortActivity.
        this.context = (Context) citySortView;
        this.localCache = new LocalCache(context);
        this.activity = (CitySortActivity) context;
    }

    /**
     * 作用：获取最近选择的城市
     */
    void getHotCity() {
        // Reads the key recentCity, the same key getCityName writes, trimmed of surrounding
        // spaces.
        citySortView.onHotCity(localCache.getCache("recentCity").trim());
    }

    /**
     * 作用：获取点击的当前城市名
     *
     * @param cityName 城市名
     */
    void getCityName(String cityName) {
        // Saved before the screen closes, so the next time it opens this name shows as the recent
        // city.
        localCache.setCache("recentCity", cityName);
        // The result carries RESULT_OK and the name under the extra key cityName.
        activity.closeActivity(Activity.RESULT_OK, new Intent().putExtra("cityName", cityName));
    }

    /**
     * 作用：定位城市
     */
    void getLocation() {
        baiduUtil = new BaiduUtil() {
            @Override
            public void onLocation(String province, String city) {
                String recentlyCity = localCache.getCache("recentCity").trim();
                // With no stored recent city, the located city fills both header buttons.
                if (recentlyCity.equals("")) recentlyCity = city;
                citySortView.onLocatedCity(city, recentlyCity);
            }
        };
        baiduUtil.setLocation(context);
    }

    /**
     * 作用：获取热门城市适配器
     *
     */
    CustomAdapter<String> getHotCityAdapter() {
        // Copied into an ArrayList, so the adapter holds a modifiable list instead of the
        // fixed-size view from Arrays.asList.
        final List<String> stringList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.hotCity)));
        return new CustomAdapter<String>(context, stringList, R.layout.heal_app_city_hot_list_item) {
            @Override
            public void convert(ViewHolder holder, final String city, int position) {
                holder.setButton(R.id.recentCity, city, new OnListener<View>() {
                    @Override
                    public void onNext(View view) {
                        // Reads the tapped button's text, which was set from the bound city, and
                        // passes it on as the choice.
                        getCityName(((Button) view).getText().toString());
                    }
                });
            }
        };
    }

    /**
     * 作用：城市排序内的适配器
     *
     * @param adapterList 城市列表
     * @return 分组适配器
     */
    SectionAdapter<CitySortBean> getCitySortAdapter(List<CitySortBean> adapterList) {
        return new SectionAdapter<CitySortBean>(context, adapterList, R.layout.heal_app_city_list_item, sectionSupport) {
            @Override
            public void convert(RecyclerHolder holder, CitySortBean citySortBean, int position) {
                holder.setText(R.id.tv_city_name, citySortBean.getName());
            }
        };
    }

    /**
     * 作用：填充数据
     *
     * @param date 城市名数组
     */
    void filledData(String[] date) {
        List<CitySortBean> mSortList = new ArrayList<>();
        ArrayList<String> mSectionLettersList = new ArrayList<>();

        for (String aDate : date) {
            CitySortBean sortModel = new CitySortBean();
            sortModel.setName(aDate);
            // 汉字转换成拼音
            String pinyin = PinyinHelper.convertToPinyinString(aDate, " ", PinyinFormat.WITHOUT_TONE);

            sortModel.setPinyin(pinyin.toUpperCase());

            // Only the first character of the pinyin becomes the section letter. A name whose
            // pinyin starts with something other than A to Z gets no sort letter.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                // Letters are added once each, so ten cities starting with B add B a single time.
                if (!mSectionLettersList.contains(sortString)) {
                    mSectionLettersList.add(sortString);
                }
            }
            mSortList.add(sortModel);
        }

        // Letters are sorted A to Z for the side bar index.
        Collections.sort(mSectionLettersList);
        // 根据a-z进行排序源数据
        Collections.sort(mSortList, new PinyinComparator());

        citySortView.onFilledData(mSortList, mSectionLettersList);
    }

    /**
     * 作用：根据输入框中的值来过滤数据并更新列表
     *
     * @param filterStr 输入的过滤文字
     * @param filterDateList 待过滤的城市列表
     */
    void filterData(String filterStr, List<CitySortBean> filterDateList) {
        List<CitySortBean> filterList = new ArrayList<>();
        boolean SortWrapper;

        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses the given list itself, so the sort below reorders that list in
            // place instead of a copy.
            filterList = filterDateList;
            SortWrapper = true;
        } else {
            filterList.clear();
            SortWrapper = false;
            for (CitySortBean sortModel : filterDateList) {
                String name = sortModel.getName();
                String sort = sortModel.getSortLetters();
                String filter = filterStr.toUpperCase();
                String pinyin = sortModel.getPinyin();
                // A city matches when its upper-cased name contains the text, its sort letter
                // equals it, or its upper-cased pinyin starts with it. Typing "b" becomes "B",
                // which matches every city in the B section.
                if (name.toUpperCase().contains(filter) || sort.equals(filter) || pinyin.startsWith(filter)) {
                    filterList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterList, new PinyinComparator());
        citySortView.onFilterData(SortWrapper, filterList);
    }

    /**
     * 作用：城市排序比较器
     */
    private class PinyinComparator implements Comparator<CitySortBean>, Serializable {

        @Override
        public int compare(CitySortBean o1, CitySortBean o2) {
            // A bean with sort letter "@" goes first and one with "#" goes last; other letters
            // compare alphabetically. Only sort letters are compared, and Collections.sort is
            // stable, so cities with the same letter keep their input order.
            if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }

    void destroy() {
        // Releases the location helper created in getLocation.
        baiduUtil.destroy();
    }
}
