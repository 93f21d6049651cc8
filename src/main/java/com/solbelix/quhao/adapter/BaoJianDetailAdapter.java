/*
 * Feeds a MyListView with one row per BaoJianVO. Each row shows the room name with its head count,
 * up to six thumbnails and a button for booking. The constructor takes the item list, image
 * options and opening and closing times. getView binds the row at a position, reusing a recycled
 * convertView through the ViewHolder kept in its tag. The two times are not shown on the row; they
 * are passed as extras when the button starts CreateYunYanAppointmentActivity. If the user is not
 * logged in, the button opens a dialog that offers the login screen instead.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.CreateYunYanAppointmentActivity;
import com.solbelix.quhao.activity.LoginRegisterChoiceActivity;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.DensityUtil;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.listview.MyListView;
import com.solbelix.quhao.vo.BaoJianVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BaoJianDetailAdapter extends BaseAdapter {
	private Activity activity;
	public List<BaoJianVO> data;
	/**
	 * size is read once, in the constructor, from data.size(), and getCount returns it. Adding or
	 * removing items in data later does not change the row count unless size is updated as well.
	 */
	public int size = 0;
	private MyListView listView;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private ZaoxingshiZuopinAdapter zuopinAdapter;

	/**
	 * data must not be null because its size is read here; the list is kept by reference, not
	 * copied.
	 */
	public BaoJianDetailAdapter(Activity activity, MyListView listView,
			List<BaoJianVO> data, DisplayImageOptions options,
			ImageLoadingListener animateFirstListener,String openTime,String closeTime) {
		this.size = data.size();
		this.data = data;
		this.listView = listView;
		this.activity = activity;
		this.options = options;
		this.openTime = openTime;
		this.closeTime = closeTime;
		this.animateFirstListener = animateFirstListener;

	}
	/**
	 * These start empty, but the constructor always overwrites them with its arguments. Field
	 * initializers run before the constructor body even though they appear after it in the source.
	 */
	private String openTime = "";
	private String closeTime = "";
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BaoJianVO baojian = data.get(position);
		ViewHolder holder = null;
		// The lock is taken on this row's own BaoJianVO, so it only excludes other code that
		// synchronizes on that same item.
		synchronized (baojian) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With no view to recycle, a fresh row is inflated and its child views are cached in a
			// new ViewHolder set as the tag.
			if (convertView == null) {

				convertView = inflator.inflate(
						R.layout.merchant_shangwuyanqing_baojian_datail_item,
						null);
				holder = new ViewHolder();
				holder.iv_face = (Button) convertView
						.findViewById(R.id.baojian_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.baojian_tv_name);
				holder.llLayout = (ViewGroup) convertView
						.findViewById(R.id.shangwuyanqing_ll_show);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.img_baojian_one);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.img_baojian_two);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.img_baojian_three);
				holder.image4 = (ImageView) convertView
						.findViewById(R.id.img_baojian_four);
				holder.image5 = (ImageView) convertView
						.findViewById(R.id.img_baojian_five);
				holder.image6 = (ImageView) convertView
						.findViewById(R.id.img_baojian_six);
				convertView.setTag(holder);
			}
			// holder is still null only when a recycled convertView came in; its tag holds the
			// ViewHolder made when that row was first inflated.
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			int width = 0;
			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();

			int dimen = DensityUtil.dip2px(activity, activity.getResources().getDimension(
					R.dimen.dim48));
			int imgWidth = (width - dimen) / 6;

			// Shows the room name and the head count in parentheses; for example, name A with 8
			// people reads "A ( 8人)".
			holder.name.setText(baojian.getBalconyName() + " ( "
					+ baojian.getRenShu() + "人)");
			// imgSrc must not be null. With seven or more images, the hide loop below does nothing
			// and the bind loop ignores every index past 5, so at most six show.
			int count = baojian.imgSrc.size();
			// A recycled row hides the slots this room has no image for.
			ImageView[] slots = { holder.image1, holder.image2, holder.image3, holder.image4, holder.image5, holder.image6 };
			for (int i = count; i < slots.length; i++) {
				slots[i].setVisibility(View.GONE);
			}

			// Each existing image makes its slot visible again, because a recycled row may have
			// hidden it. It then loads the URL asynchronously with no_logo as the fallback
			// drawable.
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					holder.image1.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(holder.image1,
							baojian.imgSrc.get(i), options,
							animateFirstListener, R.drawable.no_logo);
				} else if (i == 1) {
					holder.image2.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(holder.image2,
							baojian.imgSrc.get(i), options,
							animateFirstListener, R.drawable.no_logo);
				} else if (i == 2) {
					holder.image3.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(holder.image3,
							baojian.imgSrc.get(i), options,
							animateFirstListener, R.drawable.no_logo);
				} else if (i == 3) {
					holder.image4.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(holder.image4,
							baojian.imgSrc.get(i), options,
							animateFirstListener, R.drawable.no_logo);
				} else if (i == 4) {
					holder.image5.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(holder.image5,
							baojian.imgSrc.get(i), options,
							animateFirstListener, R.drawable.no_logo);
				} else if (i == 5) {
					holder.image6.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(holder.image6,
							baojian.imgSrc.get(i), options,
							animateFirstListener, R.drawable.no_logo);
				}

			}

			// A new listener is set on every bind, so the captured baojian always matches the row
			// currently shown, even after recycling.
			holder.iv_face.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The login state is read from the application singleton at click time, not
					// when the row was bound.
					if(BaseApplication.getInstance().isLogined ) {
						Intent intent = new Intent(activity,
								CreateYunYanAppointmentActivity.class);
						intent.putExtra("bid", baojian.id);
						intent.putExtra("merchantId", baojian.mid);
						intent.putExtra("address", baojian.id);
						intent.putExtra("mname", baojian.balconyName);
						intent.putExtra("openTime", openTime);
						intent.putExtra("closeTime", closeTime);
						intent.putExtra("cateType", "shangwuyanqing");
						
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						// The current activity is finished right after the start, so pressing back
						// from the appointment screen does not return here.
						activity.finish();
					}else {
						MyAlertDialog dialog = new MyAlertDialog(activity).builder();
						dialog.setTitle("温馨提示").setMsg("您还没有登入账号，是否前往登入？")
						.setNegativeButton("否", new View.OnClickListener() {
							
							// The "否" handler is empty, so choosing it runs no code of this
							// adapter.
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("是", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Opens the login choice screen with extra "from" = "Appoint".
								// Unlike the logged-in path, this activity is not finished.
								activity.startActivity(new Intent(activity,LoginRegisterChoiceActivity.class).putExtra("from", "Appoint"));
							}
						});
						dialog.show();
					}
				}
			});

		}
		return convertView;

	}

	/**
	 * Holds the views found when the row was inflated; it stays in the convertView tag for as long
	 * as that view is recycled.
	 */
	class ViewHolder {
		public Button iv_face;
		public TextView name;
		public ViewGroup llLayout;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		public ImageView image5;
		public ImageView image6;
	}
}
