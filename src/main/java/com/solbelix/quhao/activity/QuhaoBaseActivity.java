package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbelix.quhao.R;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that lock their buttons while an action runs (isClick, released by
 * UNLOCK_CLICK sent to unlockHandler), have a back button (id back_btn), post toasts through a
 * handler and load images with a fade-in on first display.
 */
public abstract class QuhaoBaseActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	protected final int UNLOCK_CLICK = 1000;
	protected boolean isClick = false;
	protected Button btnBack;
	protected ProgressDialogUtil progressDialogUtil;
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.no_logo)
			.showImageForEmptyUri(R.drawable.no_logo)
			.showImageOnFail(R.drawable.no_logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	protected Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	/**
	 * Message 1000 shows a toast; obj is a Map with "activity" (Context), "text" (String) and
	 * "toastLength" (Toast.LENGTH_SHORT or LENGTH_LONG).
	 */
	protected Handler toastStringHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				@SuppressWarnings("unchecked")
				Map<String, Object> params = (Map<String, Object>) msg.obj;
				Toast.makeText((Context) params.get("activity"), (String) params.get("text"),
						(Integer) params.get("toastLength")).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Found only when the subclass set its layout before calling super.onCreate.
		btnBack = (Button) findViewById(R.id.back_btn);
	}

	/** Back button listener that closes the given screen. */
	public View.OnClickListener goBack(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/** Back button listener that drops the requests tagged with tag and closes the screen. */
	public View.OnClickListener goBack(final Activity activity, final String tag) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VolleyRequestManager.cancelAll(tag);
				activity.finish();
			}
		};
	}

	/** Fades an image in over 500 ms the first time its URI is shown. */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
