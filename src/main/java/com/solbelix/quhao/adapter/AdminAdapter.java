/*
 * Drives an expandable list of departments whose child rows show members, with each group's last
 * child drawn as an add-member entry. Each member row has an icon that toggles a popup of approval
 * flows built from data through AdminItemAdapter. Picking a flow reports the group, child and flow
 * indexes through addpersonCallback.setAuditorListerner, and tapping the add entry calls
 * addPersonListerner with the group index. setData swaps the flow list used by popups built and
 * clicks handled afterwards.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.QiyeSettingAdmin;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.vo.AuditorFlowVO;
import com.solbelix.quhao.vo.DepartmentVO;
import com.solbelix.quhao.vo.LoginInfo;

import java.util.ArrayList;

public class AdminAdapter extends BaseExpandableListAdapter {
	public ArrayList<DepartmentVO> group;
	/**
	 * Parallel to group: child.get(i) holds the rows for group i, and its last entry is rendered
	 * as the add entry rather than as a person.
	 */
	public ArrayList<ArrayList<LoginInfo>> child;
	private Context activity;
	private QiyeSettingAdmin.adminCallback addpersonCallback;
	/**
	 * Approval flows listed in every popup; when null or empty, tapping the icon shows a toast
	 * instead of a popup.
	 */
	private ArrayList<AuditorFlowVO> data;
	public AdminAdapter(ArrayList<DepartmentVO> group, ArrayList<ArrayList<LoginInfo>> child, Context activity, ArrayList<AuditorFlowVO> data,  QiyeSettingAdmin.adminCallback addpersonCallback){
		this.group = group;
		this.child=child;
		this.activity=activity;
		this.data =data;  
		this.addpersonCallback=addpersonCallback;
	}
	// 给指定的data赋值
	public void setData(ArrayList<AuditorFlowVO> data) { 
		this.data = data;
	}
	@Override
	public int getGroupCount() {
		return group.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);

	}
	@Override
	public long getGroupId(int groupPosition) {
		return  groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions only, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DepartmentVO groupVO = (DepartmentVO) getGroup(groupPosition);
		groupViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(activity, R.layout.admin_group_layout, null);
			holder = new groupViewHolder();
			holder.tv_groud=(TextView)convertView.findViewById(R.id.tv_group_department);
			holder.img_icon=(ImageView)convertView.findViewById(R.id.img_group_icon);
			convertView.setTag(holder);
		}
		// A recycled view already carries its holder in the tag.
		if(holder == null){
			holder = (groupViewHolder) convertView.getTag();
		}
		holder.tv_groud.setText(groupVO.getName());
		return convertView;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final int currentgroup = groupPosition;
		final int currentchild = childPosition;
		final LoginInfo childVO = (LoginInfo) getChild(groupPosition, childPosition);
		childViewHolder holder = null;
		if(convertView == null){
			holder = new childViewHolder();
			convertView = View.inflate(activity, R.layout.admin_child_layout, null);
			holder.tv_child=(TextView)convertView.findViewById(R.id.tv_child_person);
			holder.img_child=(ImageView)convertView.findViewById(R.id.img_child_person);
			holder.ll_show = (LinearLayout)convertView.findViewById(R.id.ll_show);
			holder.ll_hide = (LinearLayout)convertView.findViewById(R.id.ll_hide);
			holder.img_add=(ImageView)convertView.findViewById(R.id.img_child_add_person);
			convertView.setTag(holder);
		}
		if(holder == null){
			holder = (childViewHolder) convertView.getTag();
		}
		// The last index of a group becomes the add entry: for a group with 3 entries, child 2
		// shows ll_hide and hides the name row, so that entry's name is never displayed.
		if(childPosition==child.get(groupPosition).size()-1){
			holder.ll_hide.setVisibility(View.VISIBLE);
			holder.ll_show.setVisibility(View.GONE);
		}else{
			holder.ll_show.setVisibility(View.VISIBLE);
			holder.tv_child.setText(childVO.getName());
			holder.ll_hide.setVisibility(View.GONE);
		}
		// A new popup and a new AdminItemAdapter are built on every bind, so each row's icon
		// toggles its own popup over the current data.
		View popupView = View.inflate(activity, R.layout.admin_popupwindow_layout, null);
		ColorDrawable cd = new ColorDrawable(R.color.white);
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		// The popup is two fifths of the screen wide and 1.5 times that tall, e.g. a 1080 px
		// screen gives 432 by 648.
		int screenwidth = wm.getDefaultDisplay().getWidth();
		width = screenwidth*2/5;
		final PopupWindow pw = new PopupWindow(popupView, width, width*3/2);
		// A background drawable is set so that touches outside the focusable popup can dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.PopupWindowAnimStyle);
		pw.setTouchable(true);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setClippingEnabled(false);
		pw.setSplitTouchEnabled(true);
		ListView lv_setting = (ListView) popupView.findViewById(R.id.lv_popupwindow);
		final AdminItemAdapter adapter = new AdminItemAdapter(activity, data);
		lv_setting.setAdapter(adapter);
		lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses first, then reports the chosen flow with the group and child positions
				// captured when the row was bound.
				pw.dismiss(); 
				addpersonCallback.setAuditorListerner(currentgroup,currentchild,position);
			}
		});
		holder.img_child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (data!=null&&data.size()>0) {
					if (!pw.isShowing()) { 
						// Opens below the icon, shifted left by seven tenths of the popup width
						// (-302 px when width is 432), so it extends toward the row's start; a tap
						// while it is showing closes it instead.
						pw.showAsDropDown(v, -7*(width)/10, 0);
					}else {
						pw.dismiss();
					}
				} else {
					ToastUtil.show("未设置审批流或者改审批流已过期");
				}
			}
		});
		holder.ll_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Passes only the group index, identifying the department whose add entry was
				// tapped.
				addpersonCallback.addPersonListerner(currentgroup);
			
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public class groupViewHolder{
		public ImageView img_icon;
		TextView tv_groud;
	}
	class childViewHolder{
		TextView tv_child;
		ImageView img_add;
		ImageView img_child;
		LinearLayout ll_hide;
		LinearLayout ll_show;

	}
	/**
	 * Holds the last computed popup width; it is shared by all rows and read again when any popup
	 * is shown.
	 */
	private int width;

}
