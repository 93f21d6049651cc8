/*
 * Lists region rows for a dropdown, one TextView per RegionVO, and shades the row whose adCode
 * occurs in the current selection string. getView reuses rows through a view-holder kept in each
 * view's tag. A row click first stores that region's adCode as the selection and redraws every
 * row. It then hands the view and position to the registered OnItemClickListener, which lets an
 * owner such as ViewMiddleForQuyu react.
 */
package com.solbelix.quhao.view.expandtab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.vo.RegionVO;

import java.util.ArrayList;

public class TextAdapterForQuyu extends ArrayAdapter<RegionVO> {
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	public ArrayList<RegionVO> regions;
	private View.OnClickListener onClickListener;
	private String selectedRegion;
	private float textSize;
	private Drawable selectedDrawble;
	private int normalDrawbleId;

	public TextAdapterForQuyu(Context mContext, ArrayList<RegionVO> regions,int selectedDrawbleId,int normalDrawbleId) {
		super(mContext, R.string.no_data, regions);
		this.mContext = mContext;
		this.regions = regions;
		this.selectedDrawble = this.mContext.getResources().getDrawable(selectedDrawbleId);
		this.normalDrawbleId = normalDrawbleId;
	}
	/**
	 * Replaces the selection string and calls notifyDataSetChanged so the visible rows repaint
	 * their backgrounds.
	 */
	public void setSelectedPosition(String selectedRegion) {
		this.selectedRegion = selectedRegion;
		notifyDataSetChanged();
	}
	/**
	 * Same as setSelectedPosition but without a redraw; ViewMiddleForQuyu uses it during setup,
	 * before the list has this adapter.
	 */
	public void setSelectedPositionNoNotify(String selectedRegion) {
		this.selectedRegion = selectedRegion;
	}
	public String getSelectedPosition() {
		return selectedRegion;
	}
	/**
	 * getView reads this as sp units; it stays 0 until set, so call it before rows are drawn.
	 */
	public void setTextSize(float textSize){
		this.textSize = textSize;
	}
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final RegionVO vo = getItem(position);
		synchronized (vo) {
			RegionVOViewHolder holder = null;
			// A reused convertView already carries its holder in its tag, so inflating and finding
			// the TextView happen only for new rows.
			if (convertView == null) {
				holder = new RegionVOViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.region_list_choose_item, parent, false);
				holder.view = (TextView) convertView
						.findViewById(R.id.region_list_name_textview);
				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (RegionVOViewHolder) convertView.getTag();
			}

			String name = vo.adName;
			if(name.contains("全部黄浦区")){
				holder.view.setText("全部黄浦区");
			}else{
				holder.view.setText(name);
			}
			
			holder.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			//判断是否为选中项
			if (StringUtils.isNotNull(selectedRegion)&&selectedRegion.contains(vo.adCode)) {
				holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_little));
			}else{
				holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			holder.view.setPadding(20, 0, 0, 0);
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection changes before the listener runs, so the redraw and any caller
					// reading getSelectedPosition see the clicked region.
					setSelectedPosition(vo.adCode);
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					} 
				}
			});
		}
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	class RegionVOViewHolder {
		TextView view;
	}
	/**
	 * Count and items come straight from the regions list given to the constructor, so changes to
	 * that list appear after notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return regions.size();
	}
	@Override
	public RegionVO getItem(int position) {
		return regions.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

}
