/*
 * Supplies the page for the pager as a new plain ImageView on each call, handed to bindImage for
 * scaling, tap reporting and image loading.
 */
package com.solbelix.quhao.view.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Banner page that is just the image.
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView imageView = new ImageView(context);
		bindImage(imageView);
		return imageView;
	}
}
