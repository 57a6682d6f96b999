/*
 * Runs a text search for places in a city and keeps one list adapter up to date with the results.
 * getPoiSearch picks the city and passes city and text to getFixLocation. When that reports a
 * GeoCodeResult, it runs a small nearby search with the same text, and the single PoiSearch
 * reports back to the shared listener. The listener rebuilds the shared hosData list. On the first
 * usable result it creates the adapter and passes it to HosSearchView; later results call
 * updateView on that adapter.
 */
package com.torverel.app.activity.hospital.location.search;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torverel.app.R;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.OnNextListener;
import com.torverel.common.baidu.BaiduCommon;
import com.torverel.common.baidu.BaiduLocationReverse;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HosSearchPresenter {
    private Context context;
    private HosSearchView hosSearchView;
    private BaiduLocationReverse baiduLocationReverse;
    private PoiSearch mPoiSearch = null;
    /**
     * Reused for every search: the listener clears and refills it, and the same list is given to
     * the adapter and to updateView.
     */
    private List<Map<String, String>> hosData = new ArrayList<>();
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));


    HosSearchPresenter(Context context, HosSearchView hosSearchView) {
        this.context = context;
        this.hosSearchView = hosSearchView;
        this.baiduLocationReverse = new BaiduLocationReverse(context);
        mPoiSearch = PoiSearch.newInstance();
        // Field initializers run before this body, so the listener declared below is already
        // assigned when it is registered here.
        mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
    }

    private OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Null or not-found results return silently, leaving the previous list shown.
            if (poiResult == null
                    || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            // Any code other than success or an ambiguous keyword shows a failure toast and keeps
            // the old data.
            if (poiResult.error != SearchResult.ERRORNO.NO_ERROR
                    && poiResult.error != SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                MToast.makeText("搜索失败，请稍后重试");
                return;
            }

            if (hosData.size() != 0) {
                hosData.clear();
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = poiResult.getAllPoi();
                for (PoiInfo place : list) {
                    Map<String, String> hos = new HashMap<>();
                    hos.put("NAME", place.name);
                    hos.put("ADDRESS", place.address);
                    // Distances are measured from the user's stored location, not from the
                    // geocoded search point.
                    double distance = BaiduCommon.getDistance(User.getLatLng(), place.location);
                    hos.put("DISTANCEDOUBLE", distance + "");
                    hos.put("DISTANCE", distance + "km");
                    hos.put("LAT", decimalFormat.format(place.location.latitude));
                    hos.put("LNG", decimalFormat.format(place.location.longitude));
                    hosData.add(hos);
                }
            }
            // An ambiguous keyword leaves the list empty and toasts the suggested cities, each
            // followed by a comma.
            if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                String strInfo = "在";
                for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                MToast.makeText(strInfo);
            }

            Log.e("data", hosData.toString());
            // The first usable result creates the adapter and hands it to the view. After that the
            // view already holds it, so only its data is refreshed.
            if (adapter == null) {
                adapter = getAdapter(hosData);
                hosSearchView.onHospitalData(adapter);
            } else {
                adapter.updateView(hosData);
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                MToast.makeText("抱歉，未找到结果");
            } else {
                Log.e("poiDetailResult", poiDetailResult.getName());
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };
    /**
     * Null until the first usable result, and assigned only in onGetPoiResult.
     */
    private RecyclerAdapter<Map<String, String>> adapter;

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {

        return new RecyclerAdapter<Map<String, String>>(context, data, R.layout.heal_app_hos_locate_item) {

            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                // Rows are numbered from 1 in result order, so position 2 shows as 3 followed by
                // the separator and the name.
                holder.setText(R.id.name, position + 1 + "、" + item.get("NAME"));
                holder.setText(R.id.address, item.get("ADDRESS"));
                holder.setText(R.id.distance, item.get("DISTANCE"));
                holder.setText(R.id.latLan, item.get("LAT") + " " + item.get("LNG"));
            }

        };
    }

    /**
     * The city falls back from the argument to the user's located city, then to a fixed default.
     * Empty text starts no search, and text must be non-null because length() is called on it.
     */
    void getPoiSearch(final String text, String currentCity) {
        if (currentCity == null) {
            if (User.getLocateCity() == null) {
                currentCity = "杭州";
            } else {
                currentCity = User.getLocateCity();
            }
        }
        if (text.length() != 0) {
            baiduLocationReverse.getFixLocation(currentCity, text, new OnNextListener<GeoCodeResult>() {
                @Override
                public void onNext(GeoCodeResult location) {
                    // Searches with the same text within radius 100 of the geocoded location, with
                    // at most 5 places per page.
                    mPoiSearch.searchNearby(new PoiNearbySearchOption()
                            .keyword(text)
                            .location(location.getLocation())
                            .radius(100)
                            .pageCapacity(5));
                }
            });
        }
    }

}
