package com.solbelix.quhao.util.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap helpers for pictures picked from the phone.
 */
public class ImageUtil {

	/** Longest side a picked picture is decoded to; enough for a receipt photo. */
	private static final int MAX_SIDE = 1280;

	/** The bitmap scaled to the given width, keeping its proportions. */
	public static Bitmap comp(Bitmap bitmap, int width) {
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Decodes the picture file at a reduced size (longest side at most MAX_SIDE); null if it is no picture. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** How far the camera turned the picture (EXIF orientation), in degrees: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return 0;
		}
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
