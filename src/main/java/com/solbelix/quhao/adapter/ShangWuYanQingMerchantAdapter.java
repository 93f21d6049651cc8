/*
 * Binds a list of Merchant records to ListView rows, one row per list element, and reuses inflated
 * rows through a holder kept in each row's tag. For each row, getView picks the small image or
 * falls back to the large one, shows the distance in metres or kilometres, maps the grade string
 * onto a RatingBar and makes a tap on the row open the merchant detail screen with the merchant
 * id. The public vos list is read on every call, so code that changes it should call
 * notifyDataSetChanged before the list view asks for rows again.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.YunYanMerchantDetailActivity;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.vo.HomeVO;
import com.solbelix.quhao.vo.Merchant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.NumberFormat;
import java.util.List;

public class ShangWuYanQingMerchantAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Backing list read directly by getCount, getItem and getView, so row position n is list index
	 * n.
	 */
	public List<Merchant> vos;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private ListView listView;

	public ShangWuYanQingMerchantAdapter(Activity activity,
			ListView listView, List<Merchant> vos,
			DisplayImageOptions options,
			ImageLoadingListener animateFirstListener) {
		this.listView = listView;
		this.vos = vos;
		this.activity = activity;
		this.options = options;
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

	/**
	 * Caches the child views of one inflated merchant_list_item so a recycled row does not repeat
	 * the findViewById lookups.
	 */
	class ViewHolderLeft {

		LinearLayout root; // 根view

		TextView merchantName; // 商家名称

		ImageView merchantImg; // 商家图片

		TextView merchantAddress; // 商家地址

		TextView distance; // 距离

		RatingBar grade; // 评价

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Merchant vo = vos.get(position);

		synchronized (vo) {
			ViewHolderLeft merchantHolder = null;
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null convertView means there is no row to recycle, so a fresh layout is inflated,
			// each child is looked up once and the holder is stored as the tag; a recycled row
			// instead gets its holder back from the tag below.
			if (convertView == null) {
				merchantHolder = new ViewHolderLeft();
				convertView = inflator.inflate(R.layout.merchant_list_item,
						null);

				merchantHolder.root = (LinearLayout) convertView
						.findViewById(R.id.ll_yunyan_home_root);

				merchantHolder.merchantName = (TextView) convertView
						.findViewById(R.id.tv_yunyan_home_merchentname);

				merchantHolder.merchantImg = (ImageView) convertView
						.findViewById(R.id.img_yunyan_home_pic);

				merchantHolder.merchantAddress = (TextView) convertView
						.findViewById(R.id.tv_yunyan_home_location);

				merchantHolder.distance = (TextView) convertView
						.findViewById(R.id.tv_yunyan_home_distance);

				merchantHolder.grade = (RatingBar) convertView
						.findViewById(R.id.rab_yunyan_home_grade);

				convertView.setTag(merchantHolder);
			}
			if (merchantHolder == null) {
				merchantHolder = (ViewHolderLeft) convertView.getTag();
			}

			// The small image is used when present; when StringUtils.isNull reports it empty,
			// merchantImageBig is used instead, and R.drawable.no_logo is passed to the loader as
			// its drawable argument.
			String imageUrl = vo.merchantImage;

			if (StringUtils.isNull(imageUrl)) {
				imageUrl = vo.merchantImageBig;
			}
			AsynImageLoader.showImageAsyn(merchantHolder.merchantImg, imageUrl,
					options, animateFirstListener, R.drawable.no_logo);
			// Each view is tagged with a string built from the position, such as content_3 for row
			// 3, so a row's views can be told apart by position.
			merchantHolder.merchantName.setTag("content_" + position);
			merchantHolder.merchantName.setText(vo.name);

			merchantHolder.merchantAddress.setTag("merchantAddress_" + position);
			merchantHolder.merchantAddress.setText(vo.address);

			merchantHolder.distance.setTag("distance_" + position);
			// Distances above 1000 are shown in kilometres, distances from just above 0 up to 1000
			// as whole metres, and zero or negative distances set empty text so a recycled row
			// shows no leftover value.
			if (vo.distance > 0) {
				if (vo.distance > 1000) {

					NumberFormat nf = NumberFormat.getNumberInstance();
					nf.setMaximumFractionDigits(1);
					// The quotient keeps at most one fraction digit: with a fractional distance
					// such as 2345.0, the value 2.345 is shown as 2.3km.
					merchantHolder.distance.setText(nf.format(vo.distance / 1000) + "km");
				} else {
					merchantHolder.distance.setText((int) vo.distance + "m");
				}
			} else {
				merchantHolder.distance.setText("");
			}
			// The listener is replaced on every bind, so a recycled row opens the merchant it
			// currently shows, which the listener reads through the final vo.
			merchantHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("merchantId", vo.id);
					intent.setClass(activity, YunYanMerchantDetailActivity.class);
					activity.startActivity(intent);
				}
			});

			// A missing or "0" grade clears the stars; any other value goes through Float.valueOf,
			// which throws NumberFormatException on non-numeric text.
			if (StringUtils.isNull(vo.grade) || "0".equals(vo.grade)) {

				merchantHolder.grade.setRating(0);

			} else {
				merchantHolder.grade.setRating(Float.valueOf(vo.grade));
			}

		}
		return convertView;
	}

	public int getItemViewType(int position) {

		HomeVO homeVO = (HomeVO) getItem(position);

		if ("merchant".equals(homeVO.type)) {

			return 0;
		} else {

			return 1;
		}
	}

	public int getViewTypeCount() {

		return 2;
	}
}
