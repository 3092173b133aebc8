/*
 * Answers each start() with at most one fix: the platform's newest last known location, with a
 * Geocoder address, handed to the listeners on the main thread only while the client is still
 * started. The Baidu SDK instead locates the device itself rather than reading a cached fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (not served by any registry). Each start() takes
 * the platform's last known location (the newest of its providers' fixes), looks its address up
 * with android.location.Geocoder on a worker thread, and hands the fix to the registered
 * listeners on the main thread while the client is still started. With no permission or no known
 * location nothing is handed on.
 */
public class LocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        geocoder = new Geocoder(this.context);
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
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation();
                // With no permission or no cached fix, no listener is called at all. The Baidu SDK
                // still calls onReceiveLocation in that case, with an error location type.
                if (location == null) {
                    return;
                }
                final BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                        location.getAccuracy(), address(location));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            for (BDLocationListener listener : listeners) {
                                listener.onReceiveLocation(fix);
                            }
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    public void stop() {
        started = false;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private String address(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
