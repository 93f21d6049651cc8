/*
 * Lists the AuditVO items of one audit group. Each row shows the type name, an amount after a ￥
 * sign, a date, the report type and an icon loaded asynchronously. Tapping a row opens
 * AdminAuditorDetailActivity with the item's id and the state string from the constructor as
 * extras. CheckingAuditorAdapter makes one of these per group row and also calls its getView
 * directly to measure row heights.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.AdminAuditorDetailActivity;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class CheckingAuditorItemAdapter extends BaseAdapter {
	private ArrayList<AuditVO> datas;
	private Context activity;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public CheckingAuditorItemAdapter(ArrayList<AuditVO> datas,
			Context activity, ImageLoadingListener animateFirstListener,
			DisplayImageOptions options, String state) {
		super();
		this.datas = datas;
		this.activity = activity;
		this.animateFirstListener = animateFirstListener;
		this.options = options;
		this.state = state;
	}
	/**
	 * This constructor leaves state, options and animateFirstListener null; rows then open the
	 * detail screen with a null "status" extra.
	 */
	public CheckingAuditorItemAdapter(ArrayList<AuditVO> datas,
			Context activity) {
		super();
		this.datas = datas;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		childViewHolder holder = null;
		final AuditVO vo = (AuditVO) getItem(position);

		// A row is inflated only when no recycled view is passed; otherwise the holder is read
		// back from the tag below.
		if (convertView == null) {
			holder = new childViewHolder();
			convertView = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checking_auditor_item, null);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_report = (TextView) convertView
					.findViewById(R.id.tv_report);
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);

			convertView.setTag(holder);
		}
		if (holder == null) {
			holder = (childViewHolder) convertView.getTag();
		}
		holder.tv_type.setText(vo.getSortName());
		// The amount is appended after the ￥ sign as returned, with no formatting; for example,
		// 12.5 shows as ￥12.5.
		holder.tv_money.setText("￥"+vo.getMoney());
		holder.tv_date.setText(vo.getDate());
		holder.tv_report.setText(vo.getReportType());
		AsynImageLoader.showImageAsyn(holder.img_icon,
				vo.getIconImage(), options, animateFirstListener,
			R.drawable.no_logo);
		// The listener is set on each bind, so it captures the current vo and opens the details of
		// the item actually shown.
		holder.ll_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, AdminAuditorDetailActivity.class ).putExtra("id", vo.getId()).putExtra("status", state));
			}
		});
		return convertView;
	}
	/**
	 * state is only forwarded as the "status" extra. It is declared after getView but still set by
	 * the full constructor.
	 */
	private String state;

	class childViewHolder {
		TextView tv_money;
		TextView tv_date;
		TextView tv_type;
		TextView tv_report;
		ImageView img_icon;
		LinearLayout ll_root;
	}
}
