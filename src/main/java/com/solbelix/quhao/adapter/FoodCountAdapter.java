/*
 * Lists the ordered FoodVO items, each row showing its name, line total and count, with plus and
 * minus buttons only on the row the user last tapped. selectIndex holds that row's position, or -1
 * for none, and every bind compares it with the row's position to show or hide the buttons. Plus
 * and minus change foodCount on the shared FoodVO, report to the OnFoodTypeRefreshListener when
 * one is set, and redraw through notifyDataSetChanged. When a count reaches 0 the item is also
 * removed from vos, which is the caller's own list.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.interfaces.OnFoodTypeRefreshListener;
import com.solbelix.quhao.vo.FoodVO;

import java.math.BigDecimal;
import java.util.List;

public class FoodCountAdapter extends BaseAdapter{

	public List<FoodVO> vos;
	private Activity activity;
	private ListView listview;
	private OnFoodTypeRefreshListener listener;
	private int selectIndex = -1;
	public FoodCountAdapter(Activity activity,ListView listview,
			List<FoodVO> vos,OnFoodTypeRefreshListener listener){
		this.activity = activity;
		this.listview = listview;
		this.vos = vos;
		this.listener = listener;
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
			// A new row is inflated only when none is recycled. The holder is attached as the tag
			// after binding, further down, so that recycled rows can fetch it.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.food_count_listview_item, null);
				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.food_count_root_layout);
				holder.name = (TextView) convertView.findViewById(R.id.food_name);
				holder.price = (TextView) convertView.findViewById(R.id.food_price);
				holder.foodCount = (TextView) convertView.findViewById(R.id.food_count);
				holder.btnPlus = (Button) convertView.findViewById(R.id.btn_plus);
				holder.btnReduce = (Button) convertView.findViewById(R.id.btn_reduce);
				holder.btnOptionLayout = (LinearLayout) convertView.findViewById(R.id.btn_option_layout);
				

			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tapping the selected row clears the selection and tapping any other row moves it
			// there. For example, with row 2 selected, tapping row 2 sets -1 and tapping row 4
			// sets 4.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(selectIndex != position){
						setSelectIndex(position);
					}else{
						setSelectIndex(-1);
					}
					notifyDataSetChanged();
				}
			});
			
			holder.name.setTag("food_type_name_" + position);
			holder.name.setText(vo.name);
			// Line total is unit price times count, e.g. price "12.5" and count 2 show "25.0", and
			// "19.9" times 3 shows "59.7": the product is taken in decimal, not in binary.
			// vo.price must parse as a number, or parseDouble throws.
			holder.price.setText(BigDecimal.valueOf(Double.parseDouble(vo.price)).multiply(BigDecimal.valueOf(vo.foodCount)).doubleValue()+"");
			holder.foodCount.setText(vo.foodCount+"");
			holder.foodCount.setVisibility(View.VISIBLE);
			if(selectIndex != position){
				holder.btnOptionLayout.setVisibility(View.GONE);
				holder.btnReduce.setVisibility(View.GONE);
				holder.btnPlus.setVisibility(View.GONE);
			}else{
				holder.btnOptionLayout.setVisibility(View.VISIBLE);
				holder.btnReduce.setVisibility(View.VISIBLE);
				holder.btnPlus.setVisibility(View.VISIBLE);
			}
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
					// The listener hears about the reduce before the item is removed, so it is
					// told about the final unit too.
					if(vo.foodCount > 0){
						vo.foodCount--;
						if(listener != null){
							listener.onClickItem(vo.type.id,vo.id,"reduce");
						}
						// At 0 the row is dropped and the selection is cleared. Rows after the
						// removed one shift down by one position, so a kept index would point at a
						// different item.
						if(vo.foodCount == 0){
							setSelectIndex(-1);
							vos.remove(position);
						}
						// This runs after the removal so that the ListView rereads the shorter
						// count.
						notifyDataSetChanged();
					}
					
				}
			});
			// The holder is stored on every bind so that a recycled convertView always carries one
			// for the getTag lookup above.
			convertView.setTag(holder);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		Button btnPlus;
		TextView foodCount;
		Button btnReduce;
		LinearLayout btnOptionLayout;
		LinearLayout rootLayout;
	}
	 public void setSelectIndex(int index) {  
        this.selectIndex = index;  
     }  
     public int getSelectIndex() {  
         return this.selectIndex;  
     }
}
