package com.solbelix.quhao.view.pulltoresresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.solbelix.quhao.view.refresh.PullLayout;

/**
 * Pull-to-refresh layout: a pull down at the top calls onRefresh, a pull up at the bottom
 * onLoadMore; refreshFinish/loadmoreFinish end the pull. Their result codes (0 = success) are not
 * shown.
 */
public class PullToRefreshLayout extends PullLayout {
	private OnRefreshListener listener;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(int result) {
		pullDone();
	}

	public void loadmoreFinish(int result) {
		pullDone();
	}

	@Override
	protected void onPullDown() {
		if (listener == null) {
			pullDone();
		} else {
			listener.onRefresh(this);
		}
	}

	@Override
	protected void onPullUp() {
		if (listener == null) {
			pullDone();
		} else {
			listener.onLoadMore(this);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
