package com.solbelix.quhao.util;

import com.google.gson.Gson;

/**
 * JSON to object: each key fills the field of the same name; keys without a field are ignored.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T toObject(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
