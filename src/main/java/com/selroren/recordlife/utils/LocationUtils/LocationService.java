/*
 * Keeps one shared location client and passes each fix that carries a non-empty address to every
 * registered observer. getInstance creates the single instance lazily with double-checked locking.
 * start builds the client on its first call, registers one forwarding listener on it and then
 * starts it. stop only stops the client and keeps it with its listener for the next start.
 * Observers sit in a copy-on-write list, so adding or removing one while a fix is delivered leaves
 * the loop in progress untouched.
 */
package com.selroren.recordlife.utils.LocationUtils;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selroren.recordlife.activity.GlobalApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one location service: runs the location client between start() and stop() and passes
 * each location that has an address to its observers.
 */
public class LocationService {

    private static LocationService instance;
    /**
     * Copy-on-write, so the forwarding loop walks a snapshot: an observer removed during a
     * delivery still gets that fix, and one added then waits for the next.
     */
    private final List<BDLocationListener> observers = new CopyOnWriteArrayList<>();
    /**
     * Built on the first start and never cleared, so every later start reuses this client and its
     * single listener.
     */
    private LocationClient client;

    private LocationService() {

    }

    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    /**
     * A null observer or one already added is ignored.
     */
    public void addObserver(BDLocationListener observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(BDLocationListener observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public void start() {
        // Without this guard a second start would register another forwarding listener, and each
        // fix would reach the observers twice.
        if (client == null) {
            client = new LocationClient(GlobalApplication.getInstance().getApplication());
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Fixes whose address string is null or empty are dropped here, so observers
                    // receive only fixes with an address.
                    if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
                        for (BDLocationListener observer : observers) {
                            observer.onReceiveLocation(location);
                        }
                    }
                }
            });
        }
        // Runs on every call, whether the client was just built or is being restarted after stop.
        client.start();
    }

    public void stop() {
        // A stop before any start finds no client and does nothing.
        if (client != null) {
            client.stop();
        }
    }
}
