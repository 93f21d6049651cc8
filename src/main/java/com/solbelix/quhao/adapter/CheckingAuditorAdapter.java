/*
 * Shows one row per group title. Each row holds a nested ListView of that group's AuditVO items
 * and a pass button. group and child are parallel lists: row p takes its title from group.get(p)
 * and its items from child.get(p). On every bind, a new CheckingAuditorItemAdapter is made for the
 * nested list. That list's height is then set to the sum of its rows' measured heights plus
 * dividers, so all items show inside the outer row. The button reports the state string and the
 * group index to the AuditCallback.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.NormalPersonDetailFragment;
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class CheckingAuditorAdapter extends BaseAdapter {
	private Context activity;
	public ArrayList<String> group;
	public ArrayList<ArrayList<AuditVO>> child;
	private CheckingAuditorItemAdapter mAdapter;
	private ImageLoadingListener animateFirstListener;
	private NormalPersonDetailFragment.AuditCallback auditCallback;
	private String state;
    private DisplayImageOptions options;	

	public CheckingAuditorAdapter(ArrayList<String> group, Context activity,
			ArrayList<ArrayList<AuditVO>> child,
			ImageLoadingListener animateFirstListener,
			NormalPersonDetailFragment.AuditCallback auditCallback, String state,
			DisplayImageOptions options) {
		super();
		this.group = group;
		this.activity = activity;
		this.child = child;
		this.animateFirstListener = animateFirstListener;
		this.auditCallback = auditCallback;
		this.state = state;
		this.options = options;
	}
	/**
	 * This constructor leaves auditCallback, animateFirstListener, state and options unset, so
	 * getView passes them on as null.
	 */
	public CheckingAuditorAdapter(ArrayList<String> group, Context activity,
			ArrayList<ArrayList<AuditVO>> child) {
		super();
		this.group = group;
		this.activity = activity;
		this.child = child;
	}

	@Override
	public int getCount() {
		// The row count follows group; child needs at least as many entries, since getView indexes
		// it with the same position.
		return group.size();
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String groupTitle = (String) getItem(position);
		final int groupPosition = position;
		groupViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.check_auditor_group_layout,
					null);
			holder = new groupViewHolder();
			holder.tv_groud = (TextView) convertView
					.findViewById(R.id.tv_auditor_all);
			holder.lv_auditor = (ListView) convertView
					.findViewById(R.id.lv_auditor);
			holder.ll_auditor = (LinearLayout)convertView.findViewById(R.id.ll_auditor);
			holder.btn_pass = (Button)convertView.findViewById(R.id.btn_checking_auditor);
			convertView.setTag(holder);
		}

		if (holder == null) {
			holder = (groupViewHolder) convertView.getTag();
		}
		holder.tv_groud.setText(groupTitle);
		// The listener captures groupPosition and is replaced on each bind, so a recycled row
		// reports the group it now shows. The third argument is always 0.
		holder.btn_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				auditCallback.commitListerner(state,groupPosition,0);

			}
		});
		// mAdapter is overwritten on each bind and ends up holding the adapter of whichever row
		// was bound last.
		mAdapter = new CheckingAuditorItemAdapter(child.get(position), activity,animateFirstListener,options,state);
		holder.lv_auditor.setAdapter(mAdapter);
		// 子 listview 嵌在列表项里，wrap_content 量不出高度，所以手动累加子项高度
		int totalHeight = 0;
		int len = mAdapter.getCount();
		// Each nested row is built by the item adapter, with the nested list's existing child at i
		// offered for reuse. measure(0, 0) then measures it with UNSPECIFIED specs in both
		// directions, so it reports its natural height.
		for (int i = 0; i < len; i++)// len = count of ListView
		{
			View listItem = mAdapter.getView(i, holder.lv_auditor.getChildAt(i),
					holder.lv_auditor);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = holder.lv_auditor.getLayoutParams();
		// For example, three nested rows of 120 px with a 2 px divider give 360 + 2 × (3 − 1) =
		// 364 px. getCount here is the nested list's count after setAdapter.
		params.height = totalHeight
				+ (holder.lv_auditor.getDividerHeight() * (holder.lv_auditor
						.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		holder.lv_auditor.setLayoutParams(params);
		mAdapter.notifyDataSetChanged();
		return convertView;
	}
	/**
	 * Caches the group row's title, nested list, container and pass button between recycles.
	 */
	class groupViewHolder {
		TextView tv_groud;
		ListView lv_auditor;
		LinearLayout ll_auditor;
		Button btn_pass;
	}
}
