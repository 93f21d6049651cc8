/*
 * Shows merchants as square tiles in a horizontal list, sized so that three tiles and their
 * margins span the screen width. getMar derives both sizes from the screen width. The constructor
 * applies the margin to the fragment's pinpaiguanListView, and each bind applies it to a tile.
 * Each tile loads the merchant image asynchronously behind a no_logo placeholder, shortens long
 * names and opens YunYanMerchantDetailActivity with the merchant id when tapped. The fragment must
 * be attached to an activity both when the adapter is built and when rows are bound.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.YunYanMerchantDetailActivity;
import com.solbelix.quhao.fragment.YunYanHomeFragment;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.ScreenInfo;
import com.solbelix.quhao.view.listview.HorizontalListView;
import com.solbelix.quhao.vo.Merchant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PinpaiguanHorizontalListAdapter extends ArrayAdapter<Merchant> {

	private ScreenInfo screen;
	private YunYanHomeFragment fragment;

	private HorizontalListView horizontalListView;

	public PinpaiguanHorizontalListAdapter(YunYanHomeFragment fragment, List<Merchant> pinpaiguans) {
		// ArrayAdapter keeps the merchant list, so getItem and the row count come from
		// pinpaiguans.
		super(fragment.getActivity(), R.layout.business_advice_listitem_layout, pinpaiguans);
		screen = new ScreenInfo(fragment.getActivity());

		this.fragment = fragment;

		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// no_logo stands in while loading, for an empty URI and on failure. RGB_565 uses two bytes
		// per pixel, and images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_logo)
				.showImageForEmptyUri(R.drawable.no_logo)
				.showImageOnFail(R.drawable.no_logo).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).build();

		// pinpaiguanListView must already be set on the fragment, or setting its layout params
		// below fails.
		horizontalListView = fragment.pinpaiguanListView;

		Number number = getMar();
		LinearLayout.LayoutParams allLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Example: a 1080 px wide screen gives a 21 px margin on the left and right.
		allLayoutParams.setMargins(number.getMar(), 0, number.getMar(), 0);
		horizontalListView.setLayoutParams(allLayoutParams);
	}

	class ViewHolder {
		private LinearLayout rootItemLayout;
		private TextView name,  tv_business_advice_name_shang;
		private ImageView img,  img_business_advice_pic_shang;
		private LinearLayout ll_weghit;
	}

	private DisplayImageOptions options;
	private LayoutInflater mInflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Merchant pinpaiguan = getItem(position);
		ViewHolder holder = null;
		synchronized (pinpaiguan) {
			// A holder exists only for a newly inflated view; a recycled view takes its holder
			// from the tag, which is set again after binding.
			if (convertView == null)
				holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.business_advice_listitem_layout, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_business_advice_name);
				holder.tv_business_advice_name_shang = (TextView) convertView
						.findViewById(R.id.tv_business_advice_name_shang);

				holder.img = (ImageView) convertView
						.findViewById(R.id.img_business_advice_pic);
				holder.img_business_advice_pic_shang = (ImageView) convertView
						.findViewById(R.id.img_business_advice_pic_shang);
				holder.rootItemLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_business_advice_design);
				holder.ll_weghit =  (LinearLayout) convertView
						.findViewById(R.id.ll_business_advice_layout);

				
			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}

			WindowManager systemService = (WindowManager) fragment
					.getActivity().getSystemService(Context.WINDOW_SERVICE);

			AsynImageLoader.showImageAsyn(holder.img, pinpaiguan.merchantImage,
					options, null, R.drawable.no_logo);
			
			// Names over six characters keep their first five plus "...": "ABCDEFGH" becomes
			// "ABCDE...", while a six-character name is shown whole.
			if (pinpaiguan.name.length() > 6) {
				String nameString =  (String)pinpaiguan.name.subSequence(0, 5);
				holder.name.setText(new StringBuilder().append(nameString).append("...").toString());
			}else {
				holder.name.setText(pinpaiguan.name);
			}

			// Replaced on every bind, so a recycled tile opens the merchant it now shows.
			holder.rootItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("merchantId", pinpaiguan.id);
					intent.setClass(fragment.getActivity(),
							YunYanMerchantDetailActivity.class);
					fragment.startActivity(intent);
				}
			});
			convertView.setTag(holder);

			// Each tile is width by width, with a margin on the left, top and bottom and none on
			// the right.
			Number number = getMar();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					number.getWidth(), number.getWidth());
			layoutParams.setMargins(number.getMar(), number.getMar(), 0,
					number.getMar());

			holder.img_business_advice_pic_shang.setLayoutParams(layoutParams);
			holder.img.setLayoutParams(layoutParams);
			holder.ll_weghit.setLayoutParams(layoutParams);
		}
		return convertView;
	}

	/**
	 * Example: a 1080 px screen gives px = 21 and width = (1080 - 126) / 3 = 318.
	 */
	private Number getMar() {
		WindowManager wm = fragment.getActivity().getWindowManager();
		// 宽度
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int px = (int) (screenWidth * 0.02);
		int width = (screenWidth - (6 * px)) / 3;

		Number number = new Number();
		number.setWidth(width);
		number.setMar(px);
		return number;
	}

	/**
	 * Inside this adapter the name Number refers to this class, not java.lang.Number.
	 */
	private class Number {

		private int width;

		private int mar;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getMar() {
			return mar;
		}

		public void setMar(int mar) {
			this.mar = mar;
		}
	}

}
