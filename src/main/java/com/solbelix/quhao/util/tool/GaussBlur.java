package com.solbelix.quhao.util.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur of bitmaps (RenderScript's blur, widest radius), for blurred backgrounds.
 */
public class GaussBlur {

	private static GaussBlur instance;

	private final RenderScript renderScript;

	private GaussBlur(Context context) {
		renderScript = RenderScript.create(context);
	}

	public static synchronized GaussBlur getInstance(Context context) {
		if (instance == null) {
			instance = new GaussBlur(context.getApplicationContext());
		}
		return instance;
	}

	/** A blurred copy; the given bitmap is left as it is. */
	public Bitmap blurBitmap(Bitmap bitmap) {
		// The blur works on 8-bit RGBA pixels only.
		Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Allocation in = Allocation.createFromBitmap(renderScript, source);
		Allocation result = Allocation.createFromBitmap(renderScript, out);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		blur.setRadius(25f);
		blur.setInput(in);
		blur.forEach(result);
		result.copyTo(out);
		in.destroy();
		result.destroy();
		blur.destroy();
		return out;
	}
}
