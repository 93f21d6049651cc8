/*
 * Binds DingdanVO orders to my_dingdan_list_item rows, loading the merchant image asynchronously
 * and showing name, address, time and total price. Tapping the row opens DingdanDetailActivity
 * with the whole order as an extra. Tapping the comment text opens CreateLiFaDianCommentActivity
 * with the order id, whether the order is already commented, and merchant details. A holder of the
 * row's views is stored as the view tag when a row is inflated and read back when the row is
 * reused.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.CreateLiFaDianCommentActivity;
import com.solbelix.quhao.activity.DingdanDetailActivity;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.vo.DingdanVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyDingdanAdapter extends BaseAdapter {

	private Activity activity;
	private ListView listView;
	/**
	 * Backing list stored by reference; index equals row position and item id.
	 */
	public List<DingdanVO> vos;
	private DisplayImageOptions options = null;
	private ImageLoadingListener animateFirstListener;
	
	public MyDingdanAdapter(Activity activity, ListView listView, List<DingdanVO> vos, DisplayImageOptions options, ImageLoadingListener animateFirstListener) {
		this.activity=activity;
		this.listView=listView;
		this.vos=vos;
		this.options=options;
		this.animateFirstListener=animateFirstListener;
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
	public View getView(int position,  View convertView,  ViewGroup parent) {
		ViewHolder holder = null;
		final DingdanVO vo=(DingdanVO) getItem(position);
		// Binding holds the order's monitor, serializing it with any other code that locks the
		// same DingdanVO.
		synchronized(vo)
		{
			if(convertView==null){
				holder=new ViewHolder();
				LayoutInflater li = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				convertView=li.inflate(R.layout.my_dingdan_list_item,null);
				holder.merchantImg=(ImageView) convertView.findViewById(R.id.merchantImg);
				holder.merchantName=(TextView) convertView.findViewById(R.id.merchantName);
				holder.address=(TextView) convertView.findViewById(R.id.address);
				holder.rootLayout=(LinearLayout) convertView.findViewById(R.id.root_layout);
				holder.comment=(TextView) convertView.findViewById(R.id.comment);
				holder.date=(TextView) convertView.findViewById(R.id.dingdan_date);
				holder.money=(TextView) convertView.findViewById(R.id.dingdan_money);
				// Tagging right after inflation is what lets the reuse branch below read the
				// holder back.
				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image URL, display options, listener and the no_logo drawable id all go to the
			// project's async loader.
			AsynImageLoader.showImageAsyn(holder.merchantImg, vo.merchantImage, options, animateFirstListener, R.drawable.no_logo);
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(activity, DingdanDetailActivity.class);
					// The whole order travels as an extra, so DingdanVO must be Serializable or
					// Parcelable for this putExtra call to compile.
					intent.putExtra("dingdan", vo);
					activity.startActivity(intent);
				}
			});
			holder.merchantName.setTag("merchantNamer_"+position);
			holder.merchantName.setText(vo.merchantName);
			
			holder.address.setTag("address_"+position);
			holder.address.setText("商家地址："+vo.merchantAddress);
			holder.date.setText("消费时间："+vo.created);
			// E.g. totalPrice 58 gives "订单总额：￥58元".
			holder.money.setText("订单总额：￥"+vo.totalPrice+"元");
			// The comment text reads "已评论" once commented and "评价" otherwise; both cases open the
			// same screen.
			if(vo.isCommented){
				holder.comment.setText("已评论");
			}else{
				holder.comment.setText("评价");
			}
			final String dingdanId=vo.id;
			holder.comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent=new Intent();
						// Orders send their id under "did", where booking rows use "rId".
						intent.putExtra("did", dingdanId);
						// "true" opens the order's comment to edit, "false" a new one.
						intent.putExtra("isCommented", String.valueOf(vo.isCommented));
						intent.putExtra("address", vo.merchantAddress);
						intent.putExtra("mImg", vo.merchantImage);
						intent.putExtra("mname", vo.merchantName);
						// The target class is set only when merchantType is null or not "meifa";
						// exceptions are printed and swallowed.
						if(vo.merchantType==null || !"meifa".equals(vo.merchantType)){
							intent.setClass(activity, CreateLiFaDianCommentActivity.class);
						}
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		ImageView merchantImg;
		TextView address;
		TextView merchantName;
		LinearLayout rootLayout;
		TextView comment;
		TextView date;
		TextView money;
	}
}
