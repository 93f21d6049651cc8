/*
 * Keeps one slider list that both the pager adapter and the dot row mirror: addSlider appends a
 * slider, refreshes the pager and adds a dot, and the page-change listener recolours the dots.
 * Auto-scroll is a Runnable that reposts itself on a Handler bound to the thread that built the
 * view; startAutoScroll schedules it and stopAutoScroll cancels it.
 */
package com.solbelix.quhao.view.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbelix.quhao.view.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager over the added slider pages with a row of dots marking the current page.
 * While auto-scroll runs it moves to the next page every few seconds, from the last back to the
 * first.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {
	/**
	 * Delay in milliseconds between page turns, including before the first one.
	 */
	private static final long INTERVAL = 3000;
	private List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	private ViewPager pager;
	private LinearLayout indicator;
	private Handler handler = new Handler();
	/**
	 * Advances one page and wraps around: with 3 sliders, page 2 becomes (2+1)%3 = 0. It reposts
	 * itself even while the list is empty, so the loop runs until stopAutoScroll removes it.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!sliders.isEmpty()) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size());
			}
			handler.postDelayed(this, INTERVAL);
		}
	};
	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The slider is asked for a fresh view each time, so a destroyed page is rebuilt
			// rather than reused.
			View page = sliders.get(position).getView();
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Pages are rebuilt after every change to the slider list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		indicator = new LinearLayout(context);
		addView(indicator, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		adapter.notifyDataSetChanged();
		// Each dot is an 8dp square, with half its size as side margins and its full size above
		// and below; at density 2 that is 16 px, with 8 px and 16 px margins.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(size / 2, size, size / 2, size);
		indicator.addView(new View(getContext()), params);
		// Recolours every dot, so the new one starts grey unless it is the current page.
		markDot(pager.getCurrentItem());
	}

	public void removeAllSliders() {
		sliders.clear();
		adapter.notifyDataSetChanged();
		indicator.removeAllViews();
	}

	/**
	 * Center_Bottom, the only position, puts the dots centred along the bottom edge.
	 */
	public void setIndicatorPosition(IndicatorPosition position) {
		LayoutParams params = (LayoutParams) indicator.getLayoutParams();
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_BOTTOM);
		indicator.setLayoutParams(params);
	}

	public void startAutoScroll() {
		// Removing the pending run first keeps only one queued, so repeated calls do not speed up
		// scrolling.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}

	private void markDot(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	public enum IndicatorPosition {
		Center_Bottom
	}
}
