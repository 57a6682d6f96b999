// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch (no registry serves the SDK).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Searches the stand-in's own list of places (KnownPlaces). Like the SDK, the answer comes later on
 * the main thread, never inside the call that started the search.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the places whose name or address holds the keyword within the radius (metres) of the
     * location, in list order, up to the page capacity.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        for (KnownPlaces.Place place : KnownPlaces.getPlaces()) {
            if (result.allPoi.size() == option.pageCapacity) {
                break;
            }
            if (KnownPlaces.matches(place, option.keyword)
                    && KnownPlaces.distance(option.location, place.location) <= option.radius) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.address = place.address;
                info.city = place.city;
                info.location = place.location;
                result.allPoi.add(info);
            }
        }
        if (result.allPoi.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
