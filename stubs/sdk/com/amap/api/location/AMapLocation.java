// Stand-in for AMap's location fix: a Location plus the city code (AMap uses phone area codes, "021" Shanghai).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String cityCode;
    private final AMapLocException exception;

    public AMapLocation(String provider, String cityCode, AMapLocException exception) {
        super(provider);
        this.cityCode = cityCode;
        this.exception = exception;
    }

    public String getCityCode() {
        return cityCode;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
