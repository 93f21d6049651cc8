/*
 * Binds AuditVO receipts to qiye_item_receipt rows showing the account nickname, date, category
 * name, amount and icon. The state given at construction picks a single button label and tag text
 * for every row. The button's click instead reads each item's own status and reports it, a count
 * of 1 and the row position to the AuditCallback. setData swaps the list and triggers a redraw.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.company.NormalPersonDetailFragment;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class NormalPersondetailAdapter extends BaseAdapter {

	/**
	 * Public and also returned by getData; must be non-null before the list asks for a count.
	 */
	public ArrayList<AuditVO> data = null;
	private Context mContext = null;

	private String state; // uncommitted: 待提交, audit: 待撤回, approved: 待确认, all: 全部
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private String reg = "";
	
	private NormalPersonDetailFragment.AuditCallback auditCallback;

	public NormalPersondetailAdapter(ArrayList<AuditVO> data, Context mContext, DisplayImageOptions options,
			ImageLoadingListener animateFirstListener, NormalPersonDetailFragment.AuditCallback auditCallback, String state) {
		this.data = data;
		this.mContext = mContext;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
		this.auditCallback=auditCallback;
		this.state = state;
	}

	public ArrayList<AuditVO> getData() {
		return data;
	}

	/**
	 * Replaces the list reference rather than its contents; notifyDataSetChanged then makes the
	 * ListView call getCount and getView again.
	 */
	public void setData(ArrayList<AuditVO> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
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
		Holder holder = null;
		final AuditVO vo = data.get(position);
		
		// Binding holds the item's monitor, serializing it with other code locking the same
		// AuditVO.
		synchronized (vo) {
			if (convertView == null) {
				// Inflated with no parent; the holder is tagged right away for reuse below.
				convertView = View.inflate(mContext, R.layout.qiye_item_receipt, null);
				holder = new Holder();
				holder.rl_total = (RelativeLayout) convertView.findViewById(R.id.rl_total);
				holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
				holder.tv_btn_total = (TextView) convertView.findViewById(R.id.tv_btn_total);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.tv_btn = (Button) convertView.findViewById(R.id.tv_btn);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (Holder) convertView.getTag();
			}
			// The name comes from the application's account info, so every row shows the same
			// nickname rather than a per-item value.
			holder.tv_name.setText(BaseApplication.getInstance().accountInfo.getNickname());
			holder.tv_date.setText(vo.getDate());

			// Labels follow the adapter's state, not the item's status; for "all" the button is
			// hidden and tv_tag is not set.
			if ("uncommitted".equals(state)) {
				holder.tv_btn.setText("提交");
				holder.tv_tag.setText("待提交");
				holder.tv_btn.setVisibility(View.VISIBLE);
			} else if ("audit".equals(state)) {
				holder.tv_btn.setText("撤回");
				holder.tv_tag.setText("待撤回");
				holder.tv_btn.setVisibility(View.VISIBLE);
			} else if ("approved".equals(state)) {
				holder.tv_btn.setText("确认");
				holder.tv_tag.setText("待确认");
				holder.tv_btn.setVisibility(View.VISIBLE);
			} else if ("all".equals(state)) {
				holder.tv_btn.setVisibility(View.GONE);
			}
			holder.tv_title.setText(vo.getSortName());
			holder.tv_detail.setText("￥" + vo.getMoney() + "1张票据(发票)");
			// The icon URL, display options, listener and the no_logo drawable id go to the
			// project's async loader.
			AsynImageLoader.showImageAsyn(holder.iv_pic, vo.getIconImage(), options, animateFirstListener, R.drawable.no_logo);
			

			holder.tv_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each branch passes the same arguments; a status outside these four strings
					// makes the click do nothing.
					if ("uncommitted".equals(vo.getStatus())) {
						auditCallback.commitListerner(vo.getStatus(), 1, position);
					} else if ("audit".equals(vo.getStatus())) {
						auditCallback.commitListerner(vo.getStatus(), 1, position);
					} else if ("approved".equals(vo.getStatus())) {
						auditCallback.commitListerner(vo.getStatus(), 1, position);
					} else if ("all".equals(vo.getStatus())) {
						auditCallback.commitListerner(vo.getStatus(), 1, position);
					}
				}
			});
		}
		return convertView;
	}

	private class Holder {
		public TextView tv_total, tv_date, tv_title, tv_detail, tv_tag, tv_btn_total;
		public Button tv_btn;
		public ImageView iv_pic;
		public RelativeLayout rl_total;
		private TextView tv_name;
	}

}
