// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves the SDK).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.KnownPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the point set with setCurrentLocation, which a test or the host calls. Each fix goes to
 * the registered listeners on the main thread, after start() and after requestLocation(), and
 * again every scan span while started. The address (province, city, street) is that of the
 * nearest place in KnownPlaces. While no point is set, nothing is reported.
 */
public class LocationClient {

    private static volatile LatLng currentLocation;

    private LocationClientOption option = new LocationClientOption();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scan = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private Runnable request = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * Sets the point that every client reports from now on; null stops the reports.
     */
    public static void setCurrentLocation(LatLng location) {
        currentLocation = location;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(request);
    }

    public void requestLocation() {
        if (started) {
            handler.post(request);
        }
    }

    private void report() {
        LatLng point = currentLocation;
        if (!started || point == null) {
            return;
        }
        BDLocation location;
        if (option.wantsAddress()) {
            KnownPlaces.Place place = KnownPlaces.nearest(point);
            // Municipalities such as 北京市 are province and city at once and are written once.
            String addrStr = place.province.equals(place.city)
                    ? place.city + place.address
                    : place.province + place.city + place.address;
            location = new BDLocation(point.latitude, point.longitude, place.province, place.city, addrStr);
        } else {
            location = new BDLocation(point.latitude, point.longitude, null, null, null);
        }
        // A listener may unregister itself while being told.
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
