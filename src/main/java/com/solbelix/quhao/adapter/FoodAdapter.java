/*
 * Binds a list of FoodVO items to rows showing a name, an image, a price and an order count, with
 * plus and minus buttons. getView inflates food_listview_item only when no row is recycled and
 * keeps its child views in a ViewHolder stored as the view's tag. It then rebinds every field and
 * click listener on each call. The buttons change foodCount on the shared FoodVO, call
 * notifyDataSetChanged so the visible rows redraw, and report the change to the
 * OnFoodTypeRefreshListener when one is set. vos is the caller's list held by reference, so the
 * caller's edits show after the next notify.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.interfaces.OnFoodTypeRefreshListener;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.vo.FoodVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FoodAdapter extends BaseAdapter{

	/**
	 * getCount and getItem read this list directly, so it must not be null and positions index
	 * straight into it.
	 */
	public List<FoodVO> vos;
	private Activity activity;
	private DisplayImageOptions options;
	private ListView listview;
	private boolean isTaiZHou;
	private OnFoodTypeRefreshListener listener;
	private int selectIndex = -1;
	public boolean isCanChoice;
	public boolean isFirstShowDialog = true;
	public FoodAdapter(Activity activity,ListView listview,
			List<FoodVO> vos,DisplayImageOptions options,
			OnFoodTypeRefreshListener listener,boolean isCanChoice,boolean isTaiZHou){
		this.activity = activity;
		this.listview = listview;
		this.vos = vos;
		this.options = options;
		this.listener = listener;
		this.isCanChoice = isCanChoice;
		this.isTaiZHou = isTaiZHou;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final FoodVO vo = (FoodVO) getItem(position);
		synchronized (vo) {
			ViewHolder holder = null;
			// A null convertView means there is no row to recycle, so one is inflated and its
			// children are cached in the holder tag, which spares later binds the findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.food_listview_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.food_name);
				holder.img = (ImageView) convertView.findViewById(R.id.food_img);
				holder.mark = (ImageView) convertView.findViewById(R.id.food_mark);
				holder.price = (TextView) convertView.findViewById(R.id.food_price);
				holder.foodCount = (TextView) convertView.findViewById(R.id.food_count);
				holder.btnPlus = (Button) convertView.findViewById(R.id.btn_plus);
				holder.btnReduce = (Button) convertView.findViewById(R.id.btn_reduce);
				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_item_layout);
				convertView.setTag(holder);
			}
			// The holder is still null only when convertView was recycled, and then its tag holds
			// the holder made when that view was first inflated.
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StringUtils.isNotNull(vo.desc);
				}
			});
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			
			holder.name.setTag("food_type_name_" + position);
			holder.name.setText(vo.name);
			holder.name.setSelected(true);
			AsynImageLoader.showImageAsyn(holder.img,vo.image,options,null,R.drawable.no_logo);
			// Items flagged isRacking show a fixed coming-soon notice instead of the price;
			// otherwise a price of 18 shows as "￥18".
			if(!vo.isRacking){
				holder.price.setText("￥"+vo.price);
			}else{
				holder.price.setText("即将上线，敬请期待");
			}
			holder.price.setSelected(true);
			// At count 0 the minus button and count label are hidden, so the row offers only plus.
			// After the first plus, the rebind from notifyDataSetChanged shows both with count 1.
			if(vo.foodCount == 0){
				holder.btnReduce.setVisibility(View.GONE);
				holder.foodCount.setVisibility(View.GONE);
			}else{
				holder.btnReduce.setVisibility(View.VISIBLE);
				holder.foodCount.setText(vo.foodCount+"");
				holder.foodCount.setVisibility(View.VISIBLE);
			}
			// Listeners are set again on every bind because a recycled row must act on the item
			// now at its position, which is captured here as vo.
			holder.btnPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vo.foodCount++;
					notifyDataSetChanged();
					if(listener != null){
						listener.onClickItem(vo.type.id,vo.id,"plus");
					}
				}
			});
			holder.btnReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This guard keeps the count from going below 0 and sends no reduce event for
					// an item already at 0.
					if(vo.foodCount > 0){
						vo.foodCount--;
						
						notifyDataSetChanged();
						if(listener != null){
							listener.onClickItem(vo.type.id,vo.id,"reduce");
						}
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView price;
		Button btnPlus;
		TextView foodCount;
		Button btnReduce;
		LinearLayout rootLayout;
		TextView zan;
		ImageView mark;
	}
	 public void setSelectIndex(int index) {  
        this.selectIndex = index;  
     }  
     public int getSelectIndex() {  
         return this.selectIndex;  
     }
}
