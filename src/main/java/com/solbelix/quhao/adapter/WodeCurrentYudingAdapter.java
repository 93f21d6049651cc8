/*
 * Lists the user's current reservations (YudingVO) with the merchant name, image, address, time
 * and confirmation state. Each row has two tap targets. Tapping the row opens
 * MyYudingDetailActivity with the whole reservation serialized in a bundle. Tapping the comment
 * view opens CreateLiFaDianCommentActivity with merchant details passed as string extras. Holders
 * are cached in each row's tag, and both listeners are attached again on every bind, so a recycled
 * row acts on the reservation it now shows.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.CreateLiFaDianCommentActivity;
import com.solbelix.quhao.activity.MyYudingDetailActivity;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.vo.FenXiangCallBack;
import com.solbelix.quhao.vo.YudingVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class WodeCurrentYudingAdapter extends BaseAdapter {

	private Activity activity;
	public List<YudingVO> ydvos;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private ListView listView;
	private FenXiangCallBack fenXiangCallBack;

	public WodeCurrentYudingAdapter(Activity activity, ListView listView,
			List<YudingVO> ydvos, DisplayImageOptions options,
			ImageLoadingListener animateFirstListener,
			FenXiangCallBack fenXiangCallBack) {
		this.activity = activity;
		this.listView = listView;
		this.ydvos = ydvos;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
		this.fenXiangCallBack = fenXiangCallBack;
	}

	public int getCount() {
		return ydvos.size();
	}

	public Object getItem(int position) {
		return ydvos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView merchantName;
		public TextView time;
		public TextView address;
		public TextView comment;
		public TextView state;
		public ImageView merchantimg;
		public LinearLayout rootLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final YudingVO vo = (YudingVO) getItem(position);

		synchronized (vo) {
			ViewHolder holder = null;
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With no row to recycle, the layout is inflated and each child view is looked up once
			// and cached in the holder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflator.inflate(
						R.layout.wode_yuding_current_list_item, null);
				holder.rootLayout = (LinearLayout) convertView
						.findViewById(R.id.yuding_root_layout);
				holder.merchantName = (TextView) convertView
						.findViewById(R.id.person_yuding_list_merchentname);
				holder.time = (TextView) convertView
						.findViewById(R.id.person_yuding_list_time);
				holder.address = (TextView) convertView
						.findViewById(R.id.person_yuding_list_adress);
				holder.merchantimg = (ImageView) convertView
						.findViewById(R.id.person_yuding_list_merchantimg);
				holder.comment = (TextView) convertView
						.findViewById(R.id.person_yuding_list_confirm);
				holder.state = (TextView) convertView
						.findViewById(R.id.person_yuding_list_state);

				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each tag is built from the position, such as address_2 for row 2.
			holder.merchantName.setTag("merchantNamer_" + position);
			holder.merchantName.setText(vo.merchantName);

			holder.address.setTag("address_" + position);
			holder.address.setText("商家地址:" + vo.address);

			holder.time.setTag("time_" + position);

			holder.time.setText("预约时间：【" + vo.shijian + "】");

			// Only the exact status "finished" counts as confirmed; any other value, null
			// included, shows the pending text.
			if ("finished".equals(vo.status)) {

				holder.state.setText("商家状态：已确认");

			} else {

				holder.state.setText("商家状态：待确认");
			}

			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);

			wm.getDefaultDisplay().getWidth();
			// The merchant image loads from vo.merchantImage, with R.drawable.no_logo passed as
			// the drawable argument.
			AsynImageLoader.showImageAsyn(holder.merchantimg,
					vo.merchantImage, options, animateFirstListener,
					R.drawable.no_logo);

			// The detail screen gets the reservation under the key "yuding", which putSerializable
			// accepts because YudingVO is Serializable, and "from" set to "current" to mark this
			// list as the source.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity,
							MyYudingDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("yuding", vo);
					intent.putExtras(bundle);
					intent.putExtra("from", "current");
					activity.startActivity(intent);
				}
			});

			// The comment screen gets an empty rId, isCommented as the string "false" rather than
			// a boolean, and the merchant id, address, image and name copied from vo.
			holder.comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intentComment = new Intent();
					intentComment.putExtra("rId", "");
					intentComment.putExtra("mid", vo.mid);
					intentComment.putExtra("isCommented", "false");
					intentComment.putExtra("address", vo.address);
					intentComment.putExtra("mImg", vo.merchantImage);
					intentComment.putExtra("mname", vo.merchantName);
					intentComment.setClass(activity,
							CreateLiFaDianCommentActivity.class);
					activity.startActivity(intentComment);

				}
			});

		}
		return convertView;
	}

}
