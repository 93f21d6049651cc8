/*
 * Shows the food categories as rows, each with a name, a slider marker when the category is
 * selected and a badge counting the foods picked in it. getView inflates food_type_list_item only
 * when no row is recycled and builds one white-text BadgeView attached to the name view for each
 * inflated row. It stores the holder as the view's tag at the end of each bind.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.view.viewbadger.BadgeView;
import com.solbelix.quhao.vo.FoodTypeVO;

import java.util.List;

public class FoodTypeAdapter extends BaseAdapter{

	public List<FoodTypeVO> vos;
	private Activity activity;
	private ListView listview;
	public FoodTypeAdapter(Activity activity,ListView listview,List<FoodTypeVO> vos){
		this.activity = activity;
		this.listview = listview;
		this.vos = vos;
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		FoodTypeVO vo = (FoodTypeVO) getItem(position);
		synchronized (vo) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.food_type_list_item, null);
				
				holder.slider = (ImageView) convertView.findViewById(R.id.food_type_slider);
				holder.name = (TextView) convertView.findViewById(R.id.food_type_name);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.badge=new BadgeView(activity, holder.name);
				holder.badge.setTextColor(Color.WHITE);

			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setTag("food_type_name_" + position);
			holder.name.setText(vo.name);
			// INVISIBLE, rather than GONE, keeps the slider's space in the layout whether or not
			// the row is selected.
			if(vo.isSelected){
				holder.slider.setVisibility(View.VISIBLE);
			}else{
				holder.slider.setVisibility(View.INVISIBLE);
			}
			// The badge shows the number of picked food ids, so 3 ids show "3". A null or empty
			// set hides it.
			if(vo.selectedFoodIds != null && !vo.selectedFoodIds.isEmpty()){
				holder.badge.setText(String.valueOf(vo.selectedFoodIds.size()));
				holder.badge.show();
			}else{
				holder.badge.hide();
			}
			// The holder is set after binding on each call so that a recycled convertView always
			// has it for the getTag lookup.
			convertView.setTag(holder);
			
		}
		return convertView;
	}

	class ViewHolder {
		
		TextView name;
		ImageView slider;
		LinearLayout layout;
		BadgeView badge;
		
	}
}
