// Stand-in for AMap's location client. There is no positioning here: each request reports the fixed
// position of location.properties (a class-path resource next to this class) once, on the main thread,
// unless the listener was removed or the proxy destroyed before then.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** The fixed position needs neither GPS nor network. */
    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener l) {
        listener = l;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l) {
                    l.onLocationChanged(readFix(provider));
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public void destory() {
        listener = null;
    }

    private static AMapLocation readFix(String provider) {
        Properties settings = new Properties();
        try {
            InputStream in = LocationManagerProxy.class.getResourceAsStream("location.properties");
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AMapLocation fix = new AMapLocation(provider, settings.getProperty("cityCode"), new AMapLocException(0));
        fix.setLatitude(Double.parseDouble(settings.getProperty("latitude")));
        fix.setLongitude(Double.parseDouble(settings.getProperty("longitude")));
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("desc", settings.getProperty("desc"));
        fix.setExtras(extras);
        return fix;
    }
}
