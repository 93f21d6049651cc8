package com.solbelix.quhao.util;

import android.content.Context;

import com.solbelix.quhao.util.tool.YunyanConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Disk cache of strings (server answers kept for offline start), one file per key in the app's
 * cache directory YunyanConstant.CONFIG_CACHE.
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), YunyanConstant.CONFIG_CACHE);
		dir.mkdirs();
		return new ACache(dir);
	}

	/** The file of a key; named by the key's hash so that any key makes a valid file name. */
	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.i("ACache", "not cached: " + key + ", " + e);
		}
	}

	/** The cached string, or null when nothing is cached under the key. */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(data, 0, read, StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
