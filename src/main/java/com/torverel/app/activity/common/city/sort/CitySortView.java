/*
 * Callbacks from CitySortPresenter to the city picker screen, carrying the recent, located, full
 * and filtered city data.
 */
package com.torverel.app.activity.common.city.sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：城市排序接口
 *
 */
public interface CitySortView {

    void onHotCity(String hotCity);
    void onLocatedCity(String city, String hotCity);
    void onFilledData(List<CitySortBean> SourceDateList, ArrayList<String> mSectionLettersList);
    void onFilterData(boolean SortWrapper, List<CitySortBean> filterDateList);
}
