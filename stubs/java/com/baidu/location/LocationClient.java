// Stand-in for the Baidu location SDK's LocationClient: start() answers each listener once, on
// the main looper, with a network fix at the position set by the system properties
// telrenix.location.lat / .lon (and .province / .city for the address), made-up values otherwise.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            double latitude = Double.parseDouble(System.getProperty("telrenix.location.lat", "29.8731"));
            double longitude = Double.parseDouble(System.getProperty("telrenix.location.lon", "119.5412"));
            String province = option.needAddress ? System.getProperty("telrenix.location.province", "Example Province") : null;
            String city = option.needAddress ? System.getProperty("telrenix.location.city", "Example City") : null;
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, 40f, province, city, time);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
