package com.solbelix.quhao.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout: a pull down at the top calls the header listener, a pull up at the
 * bottom the footer listener; the matching *Complete() call ends the pull.
 */
public class PullToRefreshView extends PullLayout {
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	protected void onPullDown() {
		if (headerListener == null) {
			pullDone();
		} else {
			headerListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void onPullUp() {
		if (footerListener == null) {
			pullDone();
		} else {
			footerListener.onFooterRefresh(this);
		}
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
