/*
 * Routes PullLayout's two pull hooks to a header listener and a footer listener kept in fields.
 * Its listener interfaces take this class, so listeners written for PullToRefreshView do not fit
 * here.
 */
package com.solbelix.quhao.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pull-to-refresh layout as PullToRefreshView, handing its listeners this type.
 */
public class WithoutPullToRefreshView extends PullLayout {
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public WithoutPullToRefreshView(Context context, AttributeSet attrs) {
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
		// With no listener the pull is ended here at once; otherwise the listener gets this view,
		// and ending the pull is left to it.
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
		public void onHeaderRefresh(WithoutPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(WithoutPullToRefreshView view);
	}
}
