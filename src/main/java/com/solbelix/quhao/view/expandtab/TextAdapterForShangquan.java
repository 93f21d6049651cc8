/*
 * Lists plate rows for the second column of the region dropdown, one TextView per PlateVO. It
 * marks the row whose quyuplateCode occurs in the selection string with the drawable passed as
 * selectedDrawbleId. Rows are reused through a view-holder stored in each view's tag. Clicking a
 * row stores its quyuplateCode as the selection, redraws all rows, and then reports the view and
 * position to the OnItemClickListener.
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
import com.solbelix.quhao.vo.PlateVO;

import java.util.ArrayList;

public class TextAdapterForShangquan extends ArrayAdapter<PlateVO> {
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	public ArrayList<PlateVO> plates;
	private View.OnClickListener onClickListener;
	/**
	 * Holds the full selection string, such as 1110_51, which each plate code is matched against.
	 */
	private String selectedPos = "";
	private float textSize;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	
	private boolean isOriginPSelected = false;
	private String selectedText = "";

	public TextAdapterForShangquan(Context mContext, ArrayList<PlateVO> plates,int selectedDrawbleId,int normalDrawbleId) {
		super(mContext, R.string.no_data, plates);
		this.mContext = mContext;
		this.plates = plates;
		this.selectedDrawble = this.mContext.getResources().getDrawable(selectedDrawbleId);
		this.normalDrawbleId = normalDrawbleId;
	}
	
	/**
	 * notifyDataSetChanged repaints the rows so that only matching plates keep the selected
	 * drawable.
	 */
	public void setSelectedPosition(String selectPos) {
		selectedPos = selectPos;
		notifyDataSetChanged();
	}
	public void setSelectedPositionNoNotify(String selectPos) {
		selectedPos = selectPos;
	}
	/**
	 * getView applies this to every row in sp units; it is 0 until set.
	 */
	public void setTextSize(float textSize){
		this.textSize = textSize;
	}
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final PlateVO vo = getItem(position);
		synchronized (vo) {
			RegionVOViewHolder holder = null;
			// Only new rows are inflated and tagged; reused rows get their holder back from the
			// tag below.
			if (convertView == null) {
				holder = new RegionVOViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.plate_list_choose_item, parent, false);
				holder.view = (TextView) convertView.findViewById(R.id.plate_list_item_name_textview);
				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (RegionVOViewHolder) convertView.getTag();
			}
			String name = vo.plateName;
			if(name.contains("\ufffd\ufffd\ufffd\ufffd")){
				holder.view.setText("\ufffd\ufffd\ufffd\ufffd");
			}else{
				holder.view.setText(name);
			}
			
			holder.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			//判断是否为选中项
			if (StringUtils.isNotNull(selectedPos)&&selectedPos.contains(vo.quyuplateCode)) {
				holder.view.setBackgroundDrawable(selectedDrawble);
			}else{
				holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_little));
			}
			holder.view.setPadding(20, 0, 0, 0);
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection is stored before the listener runs, so getView already has the
					// new code when the list redraws.
					setSelectedPosition(vo.quyuplateCode);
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
	 * Backed directly by the plates list from the constructor; ViewMiddleForQuyu clears and
	 * refills that same list, then notifies, to switch regions.
	 */
	@Override
	public int getCount() {
		return plates.size();
	}
	@Override
	public PlateVO getItem(int position) {
		return plates.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

}
