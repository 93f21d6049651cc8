/*
 * Pages through a merchant's photos, creating one ImageView per page as the ViewPager asks for it
 * and removing it when the page is dropped. Each image loads asynchronously, with no_logo as the
 * fallback. The indicator shows the 1-based position out of the total.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.AsynImageLoader;

/**
 * Full-screen pager of a merchant's photos; extras image_urls (String[]), image_index (int), the photo
 * shown first. The indicator reads "position/count".
 */
public class ImagePagerActivity extends Activity {

	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_layout);
		urls = getIntent().getStringArrayExtra("image_urls");
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				AsynImageLoader.showImageAsyn(image, urls[position], null, null, R.drawable.no_logo);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// With no extra, the first photo is shown.
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// Called directly because selecting index 0 on a new pager fires no onPageSelected.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Position 2 of five photos shows "3/5".
		indicator.setText((position + 1) + "/" + urls.length);
	}
}
