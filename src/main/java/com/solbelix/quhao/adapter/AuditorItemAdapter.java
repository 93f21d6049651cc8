/*
 * Binds one list of audit entries into receipt rows showing the sort name, an amount line and an
 * asynchronously loaded icon. The shared state string sets the status label and button text for
 * every row. The button sends the state, group index and row index to
 * AuditCallback.commitListerner, and tapping the row opens AuditorDetailActivity with the entry id
 * and state. The group index comes from the outer adapter.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.AuditorDetailActivity;
import com.solbelix.quhao.company.NormalPersonDetailFragment;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AuditorItemAdapter extends BaseAdapter {
	private ArrayList<AuditVO> datas;
	private Context activity;
	private ImageLoadingListener animateFirstListener;
	private NormalPersonDetailFragment.AuditCallback auditCallback;
	private String state;
	private DisplayImageOptions options;
	private int groupPosition;// 由外层adapter传递过来的

	public AuditorItemAdapter(ArrayList<AuditVO> datas, Context activity,
			ImageLoadingListener animateFirstListener, NormalPersonDetailFragment.AuditCallback auditCallback, String state,DisplayImageOptions options,int groupPosition) {
		this.datas = datas;
		this.activity = activity;
		this.animateFirstListener = animateFirstListener;
		this.auditCallback = auditCallback;
		this.state = state;
		this.options = options;
		this.groupPosition = groupPosition;
	}

	/**
	 * This constructor leaves state, options, listener, callback and groupPosition at their
	 * defaults.
	 */
	public AuditorItemAdapter(ArrayList<AuditVO> datas, Context activity) {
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
	public View getView(final int position, View v, ViewGroup parent) {
		childViewHolder holder = null;
		AuditVO vo = (AuditVO) getItem(position);
		final int currentposition = position;

		if (v == null) {
			holder = new childViewHolder();
			LayoutInflater infService = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = infService.inflate(R.layout.qiye_item_receipt, null);

			holder.tv_child = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_detail);
			holder.tv_status = (TextView) v.findViewById(R.id.tv_tag);
			holder.img_icon = (ImageView) v.findViewById(R.id.iv_pic);
			holder.btn_submint = (Button) v.findViewById(R.id.tv_btn);
			holder.ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			holder.rel_show = (RelativeLayout) v.findViewById(R.id.rel_show);
			v.setTag(holder);
		}

		if (holder == null) {
			holder = (childViewHolder) v.getTag();
		}

		// Hides rel_show on the last row only, and both branches are set because a recycled view
		// keeps its previous visibility.
		if(position==datas.size()-1) {
			holder.rel_show.setVisibility(View.GONE);
		}else{
			holder.rel_show.setVisibility(View.VISIBLE);
		}

		holder.tv_child.setText(vo.getSortName());
		// For an amount of 50 the text is "￥50" immediately followed by the fixed suffix, with no
		// space between them.
		holder.tv_money.setText("￥"+vo.getMoney()+"1张票据(发票)");
		AsynImageLoader.showImageAsyn(holder.img_icon, vo.getIconImage(), options, animateFirstListener,
				R.drawable.no_logo);
		// 根据状态显示状态
		if ("uncommitted".equals(state)) {
			holder.btn_submint.setText("提交");
			holder.tv_status.setText("未提交");
			holder.btn_submint.setVisibility(View.VISIBLE);
		} else if ("audit".equals(state)) {
			holder.btn_submint.setText("撤回");
			holder.tv_status.setText("审批中");
			holder.btn_submint.setVisibility(View.VISIBLE);
		} else if ("affirm".equals(state)) {
			holder.btn_submint.setText("确认");
			holder.tv_status.setText("待确认");
			holder.btn_submint.setVisibility(View.VISIBLE);
		} else if ("all".equals(state)) {
			holder.btn_submint.setVisibility(View.GONE);
		}

		// currentposition is fixed at bind time, while groupPosition is read from the field when
		// the button is clicked.
		holder.btn_submint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auditCallback.commitListerner(state, groupPosition, currentposition);
			}
		});

		// Opens the detail screen with the entry under "id" and the shared state under "status";
		// this works the same whatever the state is.
		holder.ll_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(
						activity,
						AuditorDetailActivity.class)
						.putExtra("id",
								vo.getId())
						.putExtra(
								"status",
								state));
			}
		});

		return v;
	}

	class childViewHolder {
		TextView tv_child;
		TextView tv_status;
		TextView tv_money;
		ImageView img_icon;
		LinearLayout ll_root;
		Button btn_submint;
		RelativeLayout rel_show;
	}

}
