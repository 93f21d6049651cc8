package com.solbelix.quhao.util.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solbelix.quhao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the external storage.
 */
public class FileUtil {

	private static final String LOGO_FILE = "logo.png";

	/**
	 * Writes the app icon to the root of the external storage, where share platforms can read it,
	 * and returns its path; null when the storage is not available.
	 */
	public static String saveLogo(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File file = new File(Environment.getExternalStorageDirectory(), LOGO_FILE);
		if (!file.exists()) {
			Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					logo.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
		return file.getPath();
	}
}
