/*
 * Builds a two-column picker: the left ListView shows regions and the right one shows the plates
 * of a single region. init reads the region list and a selection string such as 1110_51,
 * highlights region 1110 and plate 1110_51, and preloads that region's plates. Both adapters share
 * their lists with this view. Clicking a region clears and refills the plates list in place and
 * then notifies the plate adapter. Clicking a plate stores its code in showString and passes it to
 * the OnSelectListener.
 */
package com.solbelix.quhao.view.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.PlateVO;
import com.solbelix.quhao.vo.RegionVO;

import java.util.ArrayList;
import java.util.List;

public class ViewMiddleForQuyu extends LinearLayout implements ViewBaseAction {
	private ListView regionListView;
	private ListView plateListView;
	private TextAdapterForQuyu earaListViewAdapter;
	private TextAdapterForShangquan plateListViewAdapter;
	
	/**
	 * Stays empty unless the three-argument constructor replaces it before init runs.
	 */
	private ArrayList<RegionVO> regions = new ArrayList<RegionVO>();
	private ArrayList<PlateVO> plates = new ArrayList<PlateVO>();
	private List<String> groups = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;
	/**
	 * Replaced by the code of the last clicked plate; getShowText returns it.
	 */
	private String showString = "\u6d93\u5d89\u6aba";
	private String selectedPos = "";

	public ViewMiddleForQuyu(Context context) {
		super(context);
		init(context);
	}

	public ViewMiddleForQuyu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * The fields are set before init is called because init reads regions and selectedPos.
	 */
	public ViewMiddleForQuyu(Context context, ArrayList<RegionVO> regions,String selectedPos) {
		super(context);
		this.regions = regions;
		this.selectedPos = selectedPos;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		earaListViewAdapter = new TextAdapterForQuyu(context,regions, R.drawable.choose_item_selected,R.drawable.choose_eara_item_selector);
		for (int i = 0; i < regions.size(); i++) {
			groups.add(regions.get(i).adName);
		}
		earaListViewAdapter.setTextSize(17);
		
		String selectedQuyu = "";
		String selectedShangquan = "";
		// The part before the first underscore is the region code, and the plate selection keeps
		// the whole string, so 1110_51 gives 1110 and 1110_51.
		String selecteds[] = selectedPos.split("_");
		if(selecteds!=null||selecteds.length> 1){//已选择范围有区域和商圈ID 样例：1110_51
			selectedQuyu = selecteds[0];
			selectedShangquan = selectedPos;
			
		}
		earaListViewAdapter.setSelectedPositionNoNotify(selectedQuyu);
		
		regionListView.setAdapter(earaListViewAdapter);
		// Runs after the region adapter has stored its own selection. plateListViewAdapter is
		// assigned further down, but clicks only arrive once init has returned.
		earaListViewAdapter.setOnItemClickListener(new TextAdapterForQuyu.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				if(position < regions.size()){
					plates.clear();
					plates.addAll(regions.get(position).plates);
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Preloads the plates of the region whose adCode equals the selected region code, ignoring
		// case; if several match the last wins, and if none match the plate column starts empty.
		int length = regions.size();
		for(int i=0;i<length;i++){
			if(selecteds[0].equalsIgnoreCase(regions.get(i).adCode)){
				plates.clear();
				plates.addAll(regions.get(i).plates);
			}
		}
		
		// Shares the plates list, so later clear and addAll calls show up after
		// notifyDataSetChanged.
		plateListViewAdapter = new TextAdapterForShangquan(context,plates, R.drawable.choose_item_right,R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(selectedShangquan);
		plateListView.setAdapter(plateListViewAdapter);
		
		plateListViewAdapter.setOnItemClickListener(new TextAdapterForShangquan.OnItemClickListener(){
			@Override
			public void onItemClick(View v, int position) {
				showString = plates.get(position).quyuplateCode;
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString);
				}
			}
			
		});
		setDefaultSelect();
	}
	/**
	 * Only scrolls both lists to the top; highlighting is unchanged.
	 */
	public void setDefaultSelect() {
		regionListView.setSelection(0);
		plateListView.setSelection(0);
	}
	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	public String getShowText() {
		return showString;
	}

	public void setShowText(String showString) {
		this.showString = showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	/**
	 * Receives the quyuplateCode of each clicked plate.
	 */
	public interface OnSelectListener {
		public void getValue(String showString);
	}
}
