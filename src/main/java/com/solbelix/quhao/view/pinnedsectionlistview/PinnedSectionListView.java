/*
 * Draws the normal list first, then paints an extra copy of the current section's header row on
 * top in dispatchDraw. The header view is built from the adapter and cached together with its
 * position; the data observer and setAdapter reset that position so the next draw rebuilds the
 * header.
 */
package com.solbelix.quhao.view.pinnedsectionlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the section in view drawn at its top; the next header
 * pushes it up. Rows whose view type the adapter calls pinned are the section headers. Works with
 * a PinnedSectionListAdapter set directly (no header views).
 */
public class PinnedSectionListView extends ListView {
	private View pinnedView;
	private int pinnedPosition = -1;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		pinnedPosition = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int section = first;
		// Walks back from the first visible row to the nearest pinned view type; if there is none
		// above, nothing is drawn on top.
		while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		if (section < 0) {
			return;
		}
		if (section != pinnedPosition) {
			// Built with no convertView, then measured and laid out by hand at the list's inner
			// width, because this view is never attached to the list.
			pinnedView = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
				// The first pinned row below the top pushes the copy up. A header 40 px tall with
				// the next header 25 px below the top padding gives an offset of -15; if that
				// header is further down, min keeps the offset at 0.
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}

	public interface PinnedSectionListAdapter extends ListAdapter {
		public boolean isItemViewTypePinned(int viewType);
	}
}
