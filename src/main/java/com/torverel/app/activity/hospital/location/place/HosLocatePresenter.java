/*
 * Searches for hospitals around the user's stored location with the Baidu POI search and turns the
 * results into a distance-sorted list adapter for HosLocateView. The shared listener converts each
 * place into a string map keyed NAME, ADDRESS, DISTANCE, DISTANCEDOUBLE, LAT and LNG, sorts the
 * maps and hands a new adapter to the view. Null and not-found results stop with a toast. Every
 * other result still delivers an adapter, which may be empty.
 */
package com.torverel.app.activity.hospital.location.place;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.torverel.app.R;
import com.torverel.app.base.bean.User;
import com.torverel.common.baidu.BaiduCommon;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HosLocatePresenter {
    private Context context;
    private HosLocateView hosLocateView;

    /**
     * Formats coordinates with at most two decimals and a dot separator, so the fragment can parse
     * them back with Double.parseDouble whatever the device locale. For example, 30.274085 becomes
     * 30.27.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    private OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null or not-found result ends here with a toast, and the view is not updated, so
            // it keeps any previous list.
            if (poiResult == null
                    || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                MToast.makeText("未找到结果");
                return;
            }

            List<Map<String, String>> hosData = new ArrayList<>();
            // Only an error-free result fills the list. Any other error code falls through with an
            // empty list, which is still delivered to the view.
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = poiResult.getAllPoi();
                for (PoiInfo place : list) {
                    Map<String, String> hos = new HashMap<>();
                    hos.put("NAME", place.name);
                    hos.put("ADDRESS", place.address);
                    // Distance is measured from the user's stored location. The raw value goes in
                    // DISTANCEDOUBLE for sorting and, with a km suffix, in DISTANCE for display.
                    double distance = BaiduCommon.getDistance(User.getLatLng(), place.location);
                    hos.put("DISTANCEDOUBLE", distance + "");
                    hos.put("DISTANCE", distance + "km");
                    hos.put("LAT", decimalFormat.format(place.location.latitude));
                    hos.put("LNG", decimalFormat.format(place.location.longitude));
                    hosData.add(hos);
                }
            }
            // Sorts ascending by DISTANCEDOUBLE, so the nearest hospital gets row number 1.
            Collections.sort(hosData, new myComparator());
            // For an ambiguous keyword, the toast lists the suggested cities, each followed by a
            // comma, between the fixed prefix and suffix.
            if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                String strInfo = "在";
                for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                MToast.makeText(strInfo);
            }
            hosLocateView.onHospitalData(getAdapter(hosData));
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                MToast.makeText("抱歉，未找到结果");
            } else {
                Log.e("poiDetailResult", poiDetailResult.getName());
            }
        }

        // Indoor results are ignored.
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };


    HosLocatePresenter(Context context, HosLocateView hosLocateView) {
        this.context = context;
        this.hosLocateView = hosLocateView;
    }

    /**
     * Does nothing without a stored user location. Each call builds a new PoiSearch for the fixed
     * keyword within radius 70000 of that location, with at most 20 places per page.
     */
    void getLocatedData() {
        if (User.getLatLng() != null) {
            PoiSearch mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                    .keyword("医院")
                    .location(User.getLatLng())
                    .sortType(PoiSortType.comprehensive)
                    .radius(70000)
                    .pageCapacity(20));
        }
    }


    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {

        return new RecyclerAdapter<Map<String, String>>(context, data, R.layout.heal_app_hos_locate_item) {

            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                // Rows are numbered from 1, so position 0 shows as 1 followed by the separator and
                // the name.
                holder.setText(R.id.name, position + 1 + "、" + item.get("NAME"));
                holder.setText(R.id.address, item.get("ADDRESS"));
                holder.setText(R.id.distance, item.get("DISTANCE"));
                holder.setText(R.id.latLan, item.get("LAT") + " " + item.get("LNG"));
            }

        };
    }

    private class myComparator implements Comparator<Map> {

        /**
         * Returns -1 when map1 is strictly nearer and 1 otherwise. For example, 1.2 against 3.5
         * gives -1, which places 1.2 first.
         */
        public int compare(Map map1, Map map2) {
            if ((Double.parseDouble(map1.get("DISTANCEDOUBLE").toString()) - Double.parseDouble(map2.get("DISTANCEDOUBLE").toString())) >= 0) {
                return 1;
            }
            return -1;
        }
    }
}
