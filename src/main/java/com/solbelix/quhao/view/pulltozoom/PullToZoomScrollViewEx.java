package com.solbelix.quhao.view.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view whose top part is a header box holding a zoom view (e.g. a picture) with an
 * optional header view over its bottom edge, followed by the scroll content. Pulling down while
 * scrolled to the top stretches the header box, so the zoom view grows; letting go restores it.
 * The parts join the window at once, so ids inside them can be found right after they are set.
 */
public class PullToZoomScrollViewEx extends LinearLayout {
	private ScrollView scrollView;
	private LinearLayout scrollContainer;
	private FrameLayout headerContainer;
	private View headerView, zoomView;
	private int headerHeight;
	private float lastY, pull;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scrollView = new ScrollView(context);
		scrollContainer = new LinearLayout(context);
		scrollContainer.setOrientation(VERTICAL);
		headerContainer = new FrameLayout(context);
		scrollContainer.addView(headerContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.addView(scrollContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Sets the resting size of the header box.
	 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	public void setZoomView(View view) {
		headerContainer.removeView(zoomView);
		zoomView = view;
		headerContainer.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderView(View view) {
		headerContainer.removeView(headerView);
		headerView = view;
		headerContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setScrollContentView(View view) {
		scrollContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public View getHeaderView() {
		return headerView;
	}

	public View getZoomView() {
		return zoomView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (headerHeight > 0) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				pull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (pull > 0 || dy > 0 && scrollView.getScrollY() == 0) {
					pull = Math.max(0, pull + dy);
					stretchHeader((int) (pull / 2));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pull = 0;
				stretchHeader(0);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void stretchHeader(int extra) {
		headerContainer.getLayoutParams().height = headerHeight + extra;
		headerContainer.requestLayout();
	}
}
