/*
 * Binds a list of YudingVO bookings to yuding_history_list_item rows, showing time, merchant,
 * address, head count, a booking number and a status label with an orange or gray icon. The public
 * isShowDelete string switches all rows between normal mode, where each row shows either a comment
 * button or a view-comment button, and delete mode, where a checkbox mirrors each item's isChecked
 * and both comment buttons are hidden. The switch takes effect as rows are next bound. Comment
 * buttons open CreateLiFaDianCommentActivity with the booking's details, and the share button
 * hands the row position to the OnListShareItemListener given at construction.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.CreateLiFaDianCommentActivity;
import com.solbelix.quhao.listener.OnListShareItemListener;
import com.solbelix.quhao.vo.YudingVO;

import java.util.List;

public class HistoryYudingAdapter extends BaseAdapter {

	private Activity activity;
	private ListView listView;
	/**
	 * The adapter's backing list, stored by reference; its size is the row count and a row's
	 * position is also its item id.
	 */
	public List<YudingVO> vos;
	private String shareImgPath;
	private OnListShareItemListener listener;
	/**
	 * Compared only against "true"; any other value, null included, means normal mode. Starts as
	 * "false".
	 */
	public String isShowDelete;
	
	public HistoryYudingAdapter(Activity activity, ListView listView,List<YudingVO> vos,String shareImgPath,OnListShareItemListener listener){
		this.activity=activity;
		this.listView=listView;
		this.vos=vos;
		this.shareImgPath=shareImgPath;
		this.listener=listener;
		isShowDelete="false";
		
	}
	@Override
	public int getCount() {
		return vos.size();
	}

	@Override
	public Object getItem(int position) {
		return vos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,final  ViewGroup parent) {
		ViewHolderHistoryYuding holder = null;
		final YudingVO vo=(YudingVO) getItem(position);
		// Binding runs while holding the item's monitor, so it is serialized with any other code
		// that synchronizes on the same YudingVO.
		synchronized(vo)
		{
			// A new row gets a fresh holder filled from the inflated layout; the holder is stored
			// as the view's tag only at the end of binding.
			if(convertView==null){
				
				holder=new ViewHolderHistoryYuding();
				LayoutInflater li = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				convertView=li.inflate(R.layout.yuding_history_list_item,null);
				holder.shijian=(TextView) convertView.findViewById(R.id.shijian);
				holder.merchantName=(TextView) convertView.findViewById(R.id.merchant_name);
				holder.address=(TextView) convertView.findViewById(R.id.address);
				holder.renshu=(TextView) convertView.findViewById(R.id.renshu);
				holder.status=(TextView) convertView.findViewById(R.id.status);
				holder.yudingNumber=(TextView) convertView.findViewById(R.id.yuding_number);
				holder.cb=(CheckBox) convertView.findViewById(R.id.item_cb);
				holder.cbLayout=(LinearLayout) convertView.findViewById(R.id.cb_layout);
				holder.commentBtn=(Button) convertView.findViewById(R.id.btn_comment);
				holder.isComment=(Button) convertView.findViewById(R.id.is_comment);
			}
				// A recycled row reads back the holder that an earlier bind stored with setTag at
				// the end of this method.
				if (holder == null) {
					holder = (ViewHolderHistoryYuding) convertView.getTag();
				}
				if("true".equals(this.isShowDelete)){
					holder.cbLayout.setVisibility(View.VISIBLE);
					holder.cb.setVisibility(View.VISIBLE);
					// isChecked is a string, and only "true" ticks the box.
					holder.cb.setChecked("true".equals(vo.isChecked)?true:false);
				}else{
					holder.cbLayout.setVisibility(View.GONE);
					holder.cb.setVisibility(View.GONE);
				}
				// Each text view is re-tagged with its field name and current position, e.g.
				// "renshu_3" for row 3, because a recycled row may now show another position.
				holder.shijian.setTag("shijian_"+position);
				holder.shijian.setText("预约时间:"+vo.shijian);
				
				holder.merchantName.setTag("merchantName_"+position);
				holder.merchantName.setText(vo.merchantName);
				
				holder.address.setTag("address_"+position);
				holder.address.setText(vo.address);
				holder.renshu.setTag("renshu_"+position);
				holder.renshu.setText("预约人数:"+vo.renshu);
				holder.yudingNumber.setTag("yudingNumber_"+position);
				// the last six characters of the id serve as the booking number
				holder.yudingNumber.setText("预约号码:"+vo.id.substring(vo.id.length()-6));
				// Commented bookings show isComment and hide commentBtn; in delete mode isComment
				// is then hidden and disabled too.
				if(vo.isCommented){
					holder.isComment.setVisibility(View.VISIBLE);
					holder.commentBtn.setVisibility(View.GONE);
					if("true".equals(this.isShowDelete)){
						holder.isComment.setVisibility(View.GONE);
						holder.isComment.setEnabled(false);
						
					}else{
						holder.isComment.setVisibility(View.VISIBLE);
						holder.isComment.setEnabled(true);
					}
					// The id is captured in a final local for the click handler. The listener is
					// replaced on every bind, so a recycled row always acts on the item it
					// currently shows.
					final String yid=vo.id;
					holder.isComment.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								Intent intent=new Intent();
								intent.putExtra("rId", yid);
								intent.putExtra("isCommented", "true");
								intent.putExtra("address", vo.address);
								intent.putExtra("mImg", vo.merchantImage);
								intent.putExtra("mname", vo.merchantName);
								// The target class is set only when cateType is null or anything
								// other than "meifa"; any exception while building or starting the
								// intent is printed and swallowed.
								if(vo.cateType==null || !"meifa".equals(vo.cateType)){
									intent.setClass(activity, CreateLiFaDianCommentActivity.class);
								}
								activity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					holder.isComment.setVisibility(View.GONE);
					holder.commentBtn.setVisibility(View.VISIBLE);
					holder.commentBtn.setEnabled(true);
					final String yid=vo.id;
					if("true".equals(this.isShowDelete)){
						holder.commentBtn.setEnabled(false);
						holder.commentBtn.setVisibility(View.GONE);
					}else{
						holder.commentBtn.setEnabled(true);
						holder.commentBtn.setVisibility(View.VISIBLE);
					}
					holder.commentBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								Intent intent=new Intent();
								intent.putExtra("rId", yid);
								intent.putExtra("isCommented", "false");
								intent.putExtra("address", vo.address);
								intent.putExtra("mImg", vo.merchantImage);
								intent.putExtra("mname", vo.merchantName);
								if(vo.cateType==null || !"meifa".equals(vo.cateType)){
									intent.setClass(activity, CreateLiFaDianCommentActivity.class);
								}
								activity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
				}
				// created, confirmed and finished get the orange icon; canceled, rejected,
				// cancelTemp and expired get the gray one, with cancelTemp shown as canceled.
				if("created".equals(vo.status)){
					holder.status.setText("处理中");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_orange_thirty);
					// setCompoundDrawables draws nothing without bounds, so they are set to the
					// drawable's minimum size first; the icon sits left of the text.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}else if("canceled".equals(vo.status)){
					holder.status.setText("已取消");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_gray_thirty);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}else if("confirmed".equals(vo.status)){
					holder.status.setText("成功");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_orange_thirty);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}else if("rejected".equals(vo.status)){
					holder.status.setText("被拒绝");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_gray_thirty);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}else if("finished".equals(vo.status)){
					holder.status.setText("已完成");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_orange_thirty);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}else if("cancelTemp".equals(vo.status)){
					holder.status.setText("已取消");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_gray_thirty);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}else if("expired".equals(vo.status)){
					holder.status.setText("已过期");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_yes_gray_thirty);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.status.setCompoundDrawables(drawable, null, null, null);
				}
				// The share button is looked up by id on each bind rather than kept in the holder.
				convertView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.shareItem(position);
					}
				});
				// The reuse branch above depends on this; a recycled row without a stored holder
				// would give a null holder.
				convertView.setTag(holder);
		}
		return convertView;
	}

}
