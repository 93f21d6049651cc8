/*
 * Lists audit entries in groups: each row shows one group title and holds a nested ListView. That
 * nested list is filled by an AdminAuditorItemAdapter built from the matching inner list of child.
 * getView creates a new item adapter every time it binds a row, keeps it in mAdapter, and then
 * sets the nested list's height to the total height of its rows. The isOpen flag, set through
 * setOpen, is copied into each new item adapter. notifyChildAdapter pushes the flag into the most
 * recently built item adapter and refreshes it, so getView must have run at least once before it
 * is called.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.NormalPersonDetailFragment;
import com.solbelix.quhao.interfaces.AuditChoiceCallback;
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AdminAuditorAdapter extends BaseAdapter {

	public ArrayList<String> group;
	private Context activity;
	/**
	 * Selection-mode flag; each item adapter gets a copy of it when getView creates that adapter.
	 */
	public boolean isOpen=false;

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Holds only the item adapter built by the latest getView call; adapters for rows bound
	 * earlier are not kept here.
	 */
	private AdminAuditorItemAdapter mAdapter;
	/**
	 * Parallel to group: child.get(i) holds the entries under the title group.get(i), so getView
	 * needs child to have at least as many inner lists as group has titles.
	 */
	public ArrayList<ArrayList<AuditVO>> child;

	private ImageLoadingListener animateFirstListener;

	private NormalPersonDetailFragment.AuditCallback auditCallback;

	private String state;

	private DisplayImageOptions options;
	private AuditChoiceCallback auditChoiceCallback;

	public AdminAuditorAdapter(ArrayList<String> group, Context activity,
							   ArrayList<ArrayList<AuditVO>> child,
							   ImageLoadingListener animateFirstListener, NormalPersonDetailFragment.AuditCallback auditCallback, String state,DisplayImageOptions options) {
		this.group = group;
		this.activity = activity;
		this.child = child;
		this.animateFirstListener = animateFirstListener;
		this.auditCallback = auditCallback;
		this.state = state;
		this.options = options;
	}

	/**
	 * Only this constructor sets auditChoiceCallback, and it leaves animateFirstListener,
	 * auditCallback and options null; those nulls are handed on to every item adapter.
	 */
	public AdminAuditorAdapter(ArrayList<String> group, Context activity,
			ArrayList<ArrayList<AuditVO>> child,String state,AuditChoiceCallback auditChoiceCallback) {
		this.group = group;
		this.activity = activity;
		this.child = child;
		this.state = state;
		this.auditChoiceCallback = auditChoiceCallback;
	}


	/**
	 * mAdapter is null until getView has run, so calling this earlier throws a
	 * NullPointerException.
	 */
	public void notifyChildAdapter(){
			mAdapter.isOpen = isOpen;
			mAdapter.setOpenStatus(isOpen);
			mAdapter.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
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
	public View getView(final int position, View v, ViewGroup parent) {
		groupViewHolder holder = null;
		final String groupTitle = (String) getItem(position);

		if (v == null) {
			v = View.inflate(activity, R.layout.auditor_group_layout, null);

			holder = new groupViewHolder();
			holder.tv_groud = (TextView) v.findViewById(R.id.tv_auditor_all);
			holder.lv_auditor = (ListView) v.findViewById(R.id.lv_auditor);
			holder.ll_auditor = (LinearLayout) v.findViewById(R.id.ll_auditor);

			v.setTag(holder);
		}

		// holder stays null when a recycled view is passed in, so it is read back from the tag
		// stored when that view was inflated.
		if (holder == null) {
			holder = (groupViewHolder) v.getTag();
		}

		holder.tv_groud.setText(groupTitle);

		mAdapter = new AdminAuditorItemAdapter(child.get(position), position,activity,
				animateFirstListener, options,state,isOpen,auditChoiceCallback);
		holder.lv_auditor.setAdapter(mAdapter);
		// Measure every child row so the nested list can show all rows at full height
		int totalHeight = 0;
		int len=mAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// getChildAt(i) lets an on-screen row be reused as the convert view, and measure(0, 0)
			// passes unspecified specs so each row reports its natural height.
			View listItem = mAdapter.getView(i, holder.lv_auditor.getChildAt(i), holder.lv_auditor);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = holder.lv_auditor.getLayoutParams();
		// Adds one divider between each pair of rows; for example, three rows of 80px with 2px
		// dividers give 240 + 2 * 2 = 244px.
		params.height = totalHeight
				+ (holder.lv_auditor.getDividerHeight() * (holder.lv_auditor.getCount() - 1));
		holder.lv_auditor.setLayoutParams(params);
		mAdapter.notifyDataSetChanged();
		return v;
	}

	class groupViewHolder {
		TextView tv_groud;
		ListView lv_auditor;
		LinearLayout ll_auditor;
	}

}
