/*
 * Lists the levels of an approval flow as editable rows. Each row is labelled by its position, has
 * a name field whose edits are written straight into the matching AuditorFlowVO, and has a delete
 * icon that reports the position to a callback. datas is the caller's list by reference, so edits
 * show in it at once. Removing a row is left to the callback owner.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.QiyeSettingAuditways;
import com.solbelix.quhao.vo.AuditorFlowVO;

import java.util.ArrayList;

public class SettingAuditwaysAdapter extends BaseAdapter {
	public ArrayList<AuditorFlowVO> datas = new ArrayList<AuditorFlowVO>();
	public int currentPosition = -1;
	private Activity activity;
	private QiyeSettingAuditways.deleCallbackListerner deleCallListerner;

	/**
	 * Sixteen labels; rows at position 16 or beyond get no label from this table.
	 */
	private String[] strings = { "第一级审批：", "第二级审批：", "第三级审批：", "第四级审批：",

	"第五级审批：", "第六级审批：", "第七级审批：", "第八级审批：",

	"第九级审批：", "第十级审批：", "第十一级审批：", "第十二级审批：",

	"第十三级审批：", "第十四级审批：", "第十五级审批：", "第十六级审批：" };

	private ListView listveiw;

	public SettingAuditwaysAdapter(Activity activity,
			ArrayList<AuditorFlowVO> flows, ListView listView,
			QiyeSettingAuditways.deleCallbackListerner deleCallback) {
		this.datas = flows;
		this.activity = activity;
		this.listveiw = listView;
		this.deleCallListerner = deleCallback;

	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final AuditorFlowVO flowVO = (AuditorFlowVO) getItem(position);
		// Copied into a final local so the watcher and click listener can capture the row's
		// position.
		final int current = position;
		ViewHolder holder = null;
		synchronized (flowVO) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new holder is tagged onto a freshly inflated view; a recycled view yields its
			// holder from the tag below.
			if (convertView == null) {
				convertView = inflator.inflate(
						R.layout.qiye_set_auditways_item, null);
				holder = new ViewHolder();

				holder.btn_number = (TextView) convertView
						.findViewById(R.id.btn_auditways_item_number);
				holder.edit_name = (EditText) convertView
						.findViewById(R.id.edit_auditways_item_name);
				holder.img_dele = (ImageView) convertView
						.findViewById(R.id.img_dele);

				convertView.setTag(holder);
			}

			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			if (current < strings.length) {
				holder.btn_number.setText(new StringBuilder().append(
						strings[position]).toString());
			}

			// 复用的视图先移除旧的监听，避免改写其他条目的名称
			if (holder.watcher != null) {
				holder.edit_name.removeTextChangedListener(holder.watcher);
			}
			// The old watcher is already detached and the new one not yet added, so filling the
			// field does not write anything back into datas.
			holder.edit_name.setText(flowVO.getName());
			holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The captured position may be stale after a delete. Example: with three rows,
					// deleting one leaves size 2, so a watcher holding 2 writes nothing.
					if (current <= (datas.size() - 1)) {
						datas.get(current).setName(s.toString());
					}

				}
			};
			holder.edit_name.addTextChangedListener(holder.watcher);
			// Replaced on every bind, so a recycled row reports its current position.
			holder.img_dele.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleCallListerner.choiceListerner(current);
				}
			});
		}

		return convertView;
	}

	/**
	 * Keeps the row's watcher so the next bind can detach it before reusing the field.
	 */
	class ViewHolder {

		public TextView btn_number;
		public EditText edit_name;
		public ImageView img_dele;
		public TextWatcher watcher;

	}
}
