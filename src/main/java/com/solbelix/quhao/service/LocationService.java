package com.solbelix.quhao.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.activity.CitySelectActivity;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.YunyanConstant;

/**
 * Locates the user in the background (started by the main tab); location is the last fix, sent
 * with the home tab's merchant list request. The located city is announced to the main tab,
 * which offers to switch to it; while no city has been chosen it becomes the default city.
 */
public class LocationService extends Service implements AMapLocationListener {

	public static AMapLocation location;
	private LocationManagerProxy proxy;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		proxy = LocationManagerProxy.getInstance(this);
		// 纯网络定位, as the restaurant tab does
		proxy.setGpsEnable(false);
		proxy.requestLocationData("lbs", -1, 100.0f, this);
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation fix) {
		proxy.removeUpdates(this);
		proxy.destory();
		if (fix != null && fix.getAMapException().getErrorCode() == 0) {
			location = fix;
			BaseApplication app = BaseApplication.getInstance();
			app.location = fix;
			app.dingweiCityInfo = CitySelectActivity.city(fix.getCityCode());
			if (app.dingweiCityInfo != null) {
				if (SharedprefUtil.get(this, YunyanConstant.CITY_CODE, null) == null) {
					CitySelectActivity.choose(this, app.dingweiCityInfo); // no city chosen yet: the located one
				}
				sendBroadcast(new Intent(YunyanConstant.ACTION_CITY_LOCATION).putExtra("CityInfo", app.dingweiCityInfo));
			}
		}
		stopSelf();
	}

	@Override
	public void onLocationChanged(Location location) {
		// fixes arrive as AMapLocation
	}
}
