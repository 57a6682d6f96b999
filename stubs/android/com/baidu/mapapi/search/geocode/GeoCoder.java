// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder (no registry serves the SDK).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Geocodes from the stand-in's own list of places (KnownPlaces). The answer comes later on the
 * main thread, as with the SDK.
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the coder: an answer still on its way is not delivered. */
    public void destroy() {
        listener = null;
    }

    /**
     * A known place of the city whose name or address holds the address gives its point;
     * otherwise a known city gives its centre. An unknown city is not found. With no city (null or
     * ""), the first known place of any city that matches is taken.
     */
    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        boolean anyCity = option.city == null || option.city.isEmpty();
        for (KnownPlaces.Place place : KnownPlaces.getPlaces()) {
            if ((anyCity || KnownPlaces.sameCity(place.city, option.city)) && KnownPlaces.matches(place, option.address)) {
                result.location = place.location;
                break;
            }
        }
        if (result.location == null) {
            KnownPlaces.City city = KnownPlaces.findCity(option.city);
            if (city != null) {
                result.location = city.centre;
            } else {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
