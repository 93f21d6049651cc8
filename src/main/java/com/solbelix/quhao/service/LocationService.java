package com.solbelix.quhao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;

/**
 * Locates the user in the background (started by the main tab); location is the last fix, sent
 * with the home tab's merchant list request.
 */
public class LocationService extends Service {

	public static AMapLocation location;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		throw new UnsupportedOperationException("#4");
	}
}
