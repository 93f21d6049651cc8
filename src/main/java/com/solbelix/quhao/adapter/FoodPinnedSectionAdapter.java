/*
 * Shows one flat list of FoodVO entries, some of them section headers and the rest food rows, for
 * a PinnedSectionListView that keeps the current header pinned. Each entry's itemtype picks its
 * kind: getItemViewType maps it to view type 0 or 1, and isItemViewTypePinned marks type 1 for
 * pinning. Both kinds share the layout food_pinnedsection_listview_item, and getView shows either
 * its food detail block or its type header block. Food rows carry plus and minus buttons that
 * change foodCount on the shared FoodVO, redraw through notifyDataSetChanged, and report to the
 * OnFoodTypeRefreshListener when one is set.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solbelix.quhao.view.pinnedsectionlistview.PinnedSectionListView;
import com.solbelix.quhao.vo.FoodVO;
import com.solbelix.quhao.vo.PinnedSectionItemVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FoodPinnedSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

	public List<FoodVO> vos;
	private Activity activity;
	private DisplayImageOptions options;
	private ListView listview;
	private OnFoodTypeRefreshListener listener;
	private int selectIndex = -1;
	public FoodPinnedSectionAdapter(Activity activity,ListView listview,
			List<FoodVO> vos,DisplayImageOptions options,
			OnFoodTypeRefreshListener listener){
		this.activity = activity;
		this.listview = listview;
		this.vos = vos;
		this.options = options;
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
			// A row is inflated only when nothing is recycled, and the children of both blocks are
			// cached because the same layout serves headers and food rows.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.food_pinnedsection_listview_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.food_name);
				holder.img = (ImageView) convertView.findViewById(R.id.food_img);
				holder.mark = (ImageView) convertView.findViewById(R.id.food_mark);
				holder.price = (TextView) convertView.findViewById(R.id.food_price);
				holder.zan = (TextView) convertView.findViewById(R.id.food_zan);
				holder.foodCount = (TextView) convertView.findViewById(R.id.food_count);
				holder.btnPlus = (Button) convertView.findViewById(R.id.btn_plus);
				holder.btnReduce = (Button) convertView.findViewById(R.id.btn_reduce);
				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_item_layout);
				holder.foodDetailLayout = (LinearLayout) convertView.findViewById(R.id.food_detail_layout);
				holder.foodTypeDetailLayout = (LinearLayout) convertView.findViewById(R.id.food_type_detail_layout);
				holder.foodTypeName = (TextView) convertView.findViewById(R.id.food_type_name);
				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			// item type 0 is a food row, 1 is a section header
			if(vo.itemtype == 0){
				// The visibility of both blocks is set on every bind rather than once at
				// inflation, since a cached holder may be reused.
				holder.foodDetailLayout.setVisibility(View.VISIBLE);
				holder.foodTypeDetailLayout.setVisibility(View.GONE);
				holder.rootLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StringUtils.isNotNull(vo.desc);
					}
				});
				holder.name.setTag("food_type_name_" + position);
				holder.name.setText(vo.name);
				AsynImageLoader.showImageAsyn(holder.img,vo.image,options,null,R.drawable.no_logo);
				
				holder.price.setText("￥"+vo.price);
				holder.zan.setText(vo.zanCount+"");
				
				// At count 0 the minus button and count label stay hidden, so the row offers only
				// plus until the first add.
				if(vo.foodCount == 0){
					holder.btnReduce.setVisibility(View.GONE);
					holder.foodCount.setVisibility(View.GONE);
				}else{
					holder.btnReduce.setVisibility(View.VISIBLE);
					holder.foodCount.setText(vo.foodCount+"");
					holder.foodCount.setVisibility(View.VISIBLE);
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
						// This guard stops the count at 0 and reports no reduce for an item
						// already at 0.
						if(vo.foodCount > 0){
							vo.foodCount--;
							notifyDataSetChanged();
							if(listener != null){
								listener.onClickItem(vo.type.id,vo.id,"reduce");
							}
						}
					}
				});
			}else if(vo.itemtype == 1){
				// Header rows set only the type name, and their food block stays hidden and
				// unbound. An itemtype other than 0 or 1 matches neither branch, so that row keeps
				// whatever its recycled view last showed.
				holder.foodDetailLayout.setVisibility(View.GONE);
				holder.foodTypeDetailLayout.setVisibility(View.VISIBLE);
				holder.foodTypeName.setText(vo.name);
			}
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
		LinearLayout foodDetailLayout;
		LinearLayout foodTypeDetailLayout;
		TextView foodTypeName;
	}
	 public void setSelectIndex(int index) {  
        this.selectIndex = index;  
     }  
     public int getSelectIndex() {  
         return this.selectIndex;  
     }
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only view type 1, the section header, is pinned, so food rows scroll normally.
		return viewType == 1;
	}
	@Override
	public int getItemViewType(int position) {
		// Any itemtype other than 0 counts as a header. For example, itemtype 1 and itemtype 2
		// both give view type 1.
		PinnedSectionItemVO vo = (PinnedSectionItemVO) getItem(position);
		return vo.itemtype==0 ? 0 : 1;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
