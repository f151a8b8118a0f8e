// Stand-in for the Baidu location SDK's LocationClient (a device): it reports the device
// position, which a test or developer sets with setDevicePosition, as a GPS fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    // The one position of the stand-in device (bd09ll), shared with the trace stand-in.
    private static double deviceLatitude = 39.915119;
    private static double deviceLongitude = 116.403963;

    public static synchronized void setDevicePosition(double latitude, double longitude) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
    }

    /** {latitude, longitude} of the device. */
    public static synchronized double[] getDevicePosition() {
        return new double[]{deviceLatitude, deviceLongitude};
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            double[] p = getDevicePosition();
            BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, p[0], p[1]);
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports at once on the main looper, then every scan span while started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
