package com.solbelix.quhao.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is the scrolling content. Dragging the content down while it
 * is at its top, or up while it is at its bottom, further than the threshold and letting go
 * calls onPullDown() or onPullUp(). The content follows the finger at half speed and stays
 * shifted while the work runs; no new pull starts until the subclass calls pullDone().
 */
public abstract class PullLayout extends LinearLayout {
	private boolean pullDownEnabled = true, pullUpEnabled = true;
	private boolean busy;
	private float lastY, pull;
	private float threshold;

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
	}

	protected abstract void onPullDown();

	protected abstract void onPullUp();

	/** The header/footer calls of PullToRefreshView and WithoutPullToRefreshView. */
	public void setEnableHeaderView(boolean enable) {
		pullDownEnabled = enable;
	}

	public void setEnableFooterView(boolean enable) {
		pullUpEnabled = enable;
	}

	public void onHeaderRefreshComplete() {
		pullDone();
	}

	public void onFooterRefreshComplete() {
		pullDone();
	}

	protected void pullDone() {
		busy = false;
		pull = 0;
		getChildAt(0).setTranslationY(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		if (!busy && content != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				pull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (pull > 0 || pull == 0 && dy > 0 && pullDownEnabled && !content.canScrollVertically(-1)) {
					pull = Math.max(0, pull + dy);
				} else if (pull < 0 || pull == 0 && dy < 0 && pullUpEnabled && !content.canScrollVertically(1)) {
					pull = Math.min(0, pull + dy);
				}
				content.setTranslationY(pull / 2);
				break;
			case MotionEvent.ACTION_UP:
				if (pull >= threshold) {
					busy = true;
					content.setTranslationY(threshold / 2);
					onPullDown();
				} else if (pull <= -threshold) {
					busy = true;
					content.setTranslationY(-threshold / 2);
					onPullUp();
				} else {
					pullDone();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pullDone();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
