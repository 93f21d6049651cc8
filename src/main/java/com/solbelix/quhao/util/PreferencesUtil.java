package com.solbelix.quhao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.AuditVoOld;

import java.util.ArrayList;

/**
 * Expense records kept on the phone only (the old local approval flow): a JSON list of AuditVoOld in
 * the app's SharedPreferences, key "audits".
 */
public class PreferencesUtil {

	private static final String KEY = "audits";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(YunyanConstant.SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The stored records, or null when none were ever stored. */
	public static ArrayList<AuditVoOld> getAudit(Context context) {
		String json = prefs(context).getString(KEY, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, new TypeToken<ArrayList<AuditVoOld>>() {
		}.getType());
	}

	/** Sets the state of the record with this id (AuditVoOld's fields "id" and "state"). */
	public static void changeAudit(Context context, int id, int state) {
		String json = prefs(context).getString(KEY, null);
		if (json == null) {
			return;
		}
		JsonArray audits = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement element : audits) {
			JsonObject audit = element.getAsJsonObject();
			if (audit.get("id").getAsInt() == id) {
				audit.addProperty("state", state);
			}
		}
		prefs(context).edit().putString(KEY, audits.toString()).apply();
	}
}
