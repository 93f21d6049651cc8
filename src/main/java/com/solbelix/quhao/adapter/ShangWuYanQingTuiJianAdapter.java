/*
 * Fills a two-column GridView with TeSeTuiJian items, each showing an image, a name and a price
 * prefixed with the yuan sign. getView sizes every image to half the screen width with a 5:3
 * aspect ratio, hides the separator line on the cells of the last row and passes the image URL to
 * AsynImageLoader. The last index, size, is worked out once in the constructor from the list
 * passed in, so the separator logic follows that length and not later changes to vos.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.ScreenInfo;
import com.solbelix.quhao.vo.TeSeTuiJian;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShangWuYanQingTuiJianAdapter extends BaseAdapter {

	private Activity activity;
	public List<TeSeTuiJian> vos;
	private DisplayImageOptions options;
	private ScreenInfo screen;
	private ImageLoadingListener animateFirstListener;
	private GridView listView;
	/**
	 * Index of the last item, vos.size() - 1, set once at construction: 6 items give 5, and an
	 * empty list gives -1.
	 */
	public int size;

	public ShangWuYanQingTuiJianAdapter(Activity activity,
			GridView listView, List<TeSeTuiJian> vos,
			DisplayImageOptions options,
			ImageLoadingListener animateFirstListener) {
		this.screen = new ScreenInfo(activity);
		this.listView = listView;
		this.vos = vos;
		this.activity = activity;
		this.options = options;
		this.size = vos.size() - 1;
		this.animateFirstListener = animateFirstListener;
	}

	public int getCount() {
		return vos.size();
	}

	public Object getItem(int position) {
		return vos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		LinearLayout root; // 根view

		ImageView merchantImg; // 商家图片

		TextView merchantName; // 特色名称

		TextView merchantprice; // 特色价格

		View lineView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TeSeTuiJian vo = (TeSeTuiJian) getItem(position);
		getItemViewType(position);

		synchronized (vo) {
			ViewHolder merchantHolder = null;
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// When there is no row to recycle, the layout is inflated, each child is looked up
			// once and the holder is kept in the tag, which the next reuse reads below.
			if (convertView == null) {
				convertView = inflator.inflate(R.layout.tesetuijian_list_item,
						null);
				merchantHolder = new ViewHolder();
				merchantHolder.merchantImg = (ImageView) convertView
						.findViewById(R.id.tesetuijian_img);
				merchantHolder.merchantImg.setAdjustViewBounds(true);
				merchantHolder.merchantName = (TextView) convertView
						.findViewById(R.id.tesetuijian_name);
				merchantHolder.merchantprice = (TextView) convertView
						.findViewById(R.id.tesetuijian_price);

				merchantHolder.root = (LinearLayout) convertView
						.findViewById(R.id.merchant_img_layout);

				merchantHolder.lineView = convertView
						.findViewById(R.id.view_show_line);

				convertView.setTag(merchantHolder);
			}
			if (merchantHolder == null) {
				merchantHolder = (ViewHolder) convertView.getTag();
			}

			// Each image is half the screen width wide and three fifths of that tall, so a screen
			// 1080 pixels wide gives 540 by 324.
			int mywith = screen.getWidth() / 2;
			ViewGroup.LayoutParams params = merchantHolder.merchantImg
					.getLayoutParams();
			params.width = mywith;
			params.height = mywith * 3 / 5;
			merchantHolder.merchantImg.setLayoutParams(params);

			// hide the separator line on the last row of the two-column grid
			int count = (size + 1) % 2;

			// With an even item count the last row holds two cells: for 6 items, size is 5, so
			// positions 4 and 5 hide the line. With an odd count, for example 5 items where size
			// is 4, only position 4 sits on the last row.
			if (count == 0) {

				if (position == size - 1 || position == size) {

					merchantHolder.lineView.setVisibility(View.GONE);
				}

			} else {

				if (position == size) {

					merchantHolder.lineView.setVisibility(View.GONE);
				}

			}

			// The image loads from vo.image, with R.drawable.no_logo passed as the drawable
			// argument.
			AsynImageLoader.showImageAsyn(merchantHolder.merchantImg, vo.image,
					options, animateFirstListener, R.drawable.no_logo);
			merchantHolder.merchantName.setText(vo.name);
			merchantHolder.merchantprice.setText("￥" + vo.price);

		}
		return convertView;
	}

	public int getItemViewType(int position) {

		TeSeTuiJian homeVO = (TeSeTuiJian) getItem(position);

		return 0;
	}

	public int getViewTypeCount() {

		return 2;
	}
}
