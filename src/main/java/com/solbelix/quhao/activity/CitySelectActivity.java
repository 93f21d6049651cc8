package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.CityInfo;

/**
 * Picks the city the home tab shows (opened from the home tab's city label, no extras): the
 * cities the app has regions for. The choice is saved as the main tab's city switch saves it.
 */
public class CitySelectActivity extends Activity {

	/** code, name, pinyin */
	private static final String[][] CITIES = { { YunyanConstant.CityRegions.CITY_SHANGHAI, "上海", "shanghai" },
			{ YunyanConstant.CityRegions.CITY_BEIJING, "北京", "beijing" } };

	/** The city of this area code, or null when the app does not serve it. */
	public static CityInfo city(String cityCode) {
		for (String[] c : CITIES) {
			if (c[0].equals(cityCode)) {
				return new CityInfo(c[0], c[1], c[2]);
			}
		}
		return null;
	}

	/** Makes the city the default city: saved in the prefs and announced to the home tab. */
	public static void choose(Context context, CityInfo cityInfo) {
		BaseApplication.getInstance().defaultCity = cityInfo;
		SharedprefUtil.put(context, YunyanConstant.CITY_CODE, cityInfo.cityCode);
		SharedprefUtil.put(context, YunyanConstant.CITY_NAME, cityInfo.cityName);
		SharedprefUtil.put(context, YunyanConstant.CITY_PINYIN, cityInfo.cityPinyin);
		context.sendBroadcast(new Intent(YunyanConstant.ACTION_CITY_CHANGED));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		String[] names = new String[CITIES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = CITIES[i][1];
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(CitySelectActivity.this, city(CITIES[position][0]));
				finish();
			}
		});
		setContentView(list);
	}
}
