package com.solbelix.quhao.view.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One banner page of InfiniteIndicatorLayout: an image from a URL that reports taps to its
 * listener. The bundle carries whatever the caller needs back in onSliderClick.
 */
public abstract class BaseSliderView {
	protected Context context;
	private Bundle bundle = new Bundle();
	private String url;
	private OnSliderClickListener listener;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	/**
	 * Fit, the only scale type, stretches the image over the page; it is always applied.
	 */
	public BaseSliderView setScaleType(ScaleType type) {
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		this.listener = listener;
		return this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * A new page view each time the pager asks for one.
	 */
	public abstract View getView();

	/**
	 * Loads the image into imageView and makes a tap report this slider.
	 */
	protected void bindImage(ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		public void onSliderClick(BaseSliderView slider);
	}
}
