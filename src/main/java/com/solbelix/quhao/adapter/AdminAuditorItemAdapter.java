/*
 * Binds one list of audit entries into rows showing name, type, amount, date, report type and an
 * icon loaded asynchronously. The isOpen flag switches between two modes. When it is set, each row
 * shows its checkbox area, checked according to the entry's isChoice string, and a tap sends the
 * state, group index and row index to the AuditChoiceCallback. When it is cleared, the area is
 * hidden and a tap opens AdminAuditorDetailActivity with the entry id and state. The outer adapter
 * supplies the group index and can change isOpen through the field or setOpenStatus before
 * refreshing.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.AdminAuditorDetailActivity;
import com.solbelix.quhao.company.NormalPersonDetailFragment;
import com.solbelix.quhao.interfaces.AuditChoiceCallback;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.viewHolder.ViewHolderAuditorPay;
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AdminAuditorItemAdapter extends BaseAdapter {
	private ArrayList<AuditVO> datas;
	private Context activity;
	private ImageLoadingListener animateFirstListener;
	private NormalPersonDetailFragment.AuditCallback auditCallback;
	private String state;
	private DisplayImageOptions options;
	/**
	 * Sent along with the row index to the choice callback, so the receiver can tell which group
	 * the tapped row belongs to.
	 */
	private int groupposition;// 由外层adapter传递过来的

	private AuditChoiceCallback auditChoiceCallback;

	public boolean isOpen=false;

	public AdminAuditorItemAdapter(ArrayList<AuditVO> datas, int position, Context activity,
                                   ImageLoadingListener animateFirstListener, DisplayImageOptions options, String state, boolean isOpen, AuditChoiceCallback auditCallback) {
		this.datas = datas;
		this.groupposition=position;
		this.activity = activity;
		this.animateFirstListener = animateFirstListener;
		this.state = state;
		this.options = options;
		this.isOpen=isOpen;
		this.auditChoiceCallback = auditCallback;
	}

	/**
	 * This constructor leaves state, options, listener and callback null and isOpen false, so a
	 * tap takes the detail-activity path.
	 */
	public AdminAuditorItemAdapter(ArrayList<AuditVO> datas, Context activity) {
		this.datas = datas;
		this.activity = activity;
	}

	public void setOpenStatus(boolean isopen){
		isOpen=isopen;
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolderAuditorPay holder = null;
		AuditVO vo = (AuditVO) getItem(position);
		final int currentposition = position;
		// Copied into finals so the click listener can capture them; the listener is replaced on
		// every bind, so a recycled row always reports its current position.
		final int group = this.groupposition;
		if (v == null) {
			holder = new ViewHolderAuditorPay();
			LayoutInflater infService = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = infService.inflate(R.layout.admin_auditor_item, null);

			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
			holder.tv_type = (TextView) v.findViewById(R.id.tv_type);
			holder.img_icon = (ImageView) v.findViewById(R.id.iv_pic);
			holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
			holder.tv_report = (TextView) v.findViewById(R.id.tv_report);
			holder.ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			holder.ll_submit = (LinearLayout) v.findViewById(R.id.ll_submit);
			holder.cb_choiceBox = (CheckBox) v.findViewById(R.id.item_cb);
			holder.rel_show = (RelativeLayout) v.findViewById(R.id.rel_show);
			v.setTag(holder);
		}

		if (holder == null) {
			holder = (ViewHolderAuditorPay) v.getTag();
		}

		// Hides rel_show on the last row only; with 4 entries, position 3 hides it and positions 0
		// to 2 show it. Both branches are needed because a recycled view keeps its previous
		// visibility.
		if(position==datas.size()-1) {
			holder.rel_show.setVisibility(View.GONE);
		}else{
			holder.rel_show.setVisibility(View.VISIBLE);
		}

		holder.tv_name.setText(vo.getRealName());// 个人名字
		holder.tv_type.setText(vo.getSortName());// 类型
		holder.tv_money.setText("￥"+vo.getMoney());// 多少钱
		holder.tv_date.setText(vo.getDate());
		holder.tv_report.setText(vo.getReportType());
		AsynImageLoader.showImageAsyn(holder.img_icon, vo.getIconImage(), options, animateFirstListener,
				R.drawable.no_logo);

		// In open mode the checkbox is reset on every bind so a recycled row does not keep the
		// previous entry's check; in closed mode it is only hidden, not reset.
		if(isOpen){
			holder.ll_submit.setVisibility(View.VISIBLE);
			// isChoice yields a string; only the exact value "true" checks the box, and anything
			// else, including null, leaves it unchecked.
			if("true".equals(vo.isChoice())){//true 已经选中
				holder.cb_choiceBox.setChecked(true);///更改选中状态
			}else{
				holder.cb_choiceBox.setChecked(false);///更改选中状态
			}
		}else{
			holder.ll_submit.setVisibility(View.GONE);
		}


		// A new listener on each bind replaces the one that belonged to the recycled row's
		// previous entry.
		holder.ll_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isOpen is read when the tap happens, not when the row was bound, so changing the
				// mode affects taps even before the rows are rebound.
				if(isOpen) {
					auditChoiceCallback.auditChoiceCallback(state, group, currentposition);
				}else {
					// The detail screen receives the entry under the extra "id" and this adapter's
					// state string under "status".
					activity.startActivity(new Intent(
							activity,
							AdminAuditorDetailActivity.class)
							.putExtra("id",
									vo.getId())
							.putExtra(
									"status",
									state));
				}

			}
		});

		return v;
	}

}
