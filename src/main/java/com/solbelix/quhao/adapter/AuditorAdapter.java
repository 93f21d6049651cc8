/*
 * Shows one row per group title, each holding a nested ListView bound to a new AuditorItemAdapter
 * built from the matching inner list of child. Each item adapter receives the image options and
 * listener, the audit callback, the shared state string, and the row's position as its group
 * index. The nested list's height is not adjusted, and no selection mode is passed down.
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
import com.solbelix.quhao.vo.AuditVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AuditorAdapter extends BaseAdapter{

	public ArrayList<String> group;
	private Context activity;
	/**
	 * Holds only the item adapter created by the latest getView call.
	 */
	private AuditorItemAdapter mAdapter;
	/**
	 * Parallel to group: child.get(i) holds the entries listed under group.get(i).
	 */
	public ArrayList<ArrayList<AuditVO>> child;

	private ImageLoadingListener animateFirstListener;

	private NormalPersonDetailFragment.AuditCallback auditCallback;

	private String state;

	private DisplayImageOptions options;

	public AuditorAdapter(ArrayList<String> group, Context activity,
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
	 * This constructor leaves listener, callback, options and state null, and getView passes those
	 * nulls to each item adapter.
	 */
	public AuditorAdapter(ArrayList<String> group, Context activity,
			ArrayList<ArrayList<AuditVO>> child) {
		this.group = group;
		this.activity = activity;
		this.child = child;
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

		// A recycled view arrives with holder still null, so the holder is read back from the
		// view's tag.
		if (holder == null) {
			holder = (groupViewHolder) v.getTag();
		}

		holder.tv_groud.setText(groupTitle);

		// The position passed last becomes the item adapter's groupPosition, which it later
		// reports in commitListerner.
		mAdapter = new AuditorItemAdapter(child.get(position), activity,
				animateFirstListener, auditCallback, state,options,position);
		holder.lv_auditor.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		return v;
	}

	class groupViewHolder {
		TextView tv_groud;
		ListView lv_auditor;
		LinearLayout ll_auditor;
	}

}
