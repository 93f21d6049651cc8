/*
 * Backs a horizontal strip of images: each entry of vos is an image address, and getView inflates
 * one item layout per row, reuses it through a ViewHolder kept in the view's tag, and hands the
 * address to AsynImageLoader with the display options and listener given to the constructor,
 * falling back to no_logo.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.ScreenInfo;
import com.solbelix.quhao.view.listview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ZaoxingshiZuopinAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list itself, so getCount and getItem follow later
	 * changes to it; it must not be null, or getCount throws.
	 */
	public List<String> vos;
	public Activity activity;
	public HorizontalListView listView;
	private ScreenInfo screen;
	private DisplayImageOptions options = null;
	public int number;
	private ImageLoadingListener animateFirstListener;
	public ZaoxingshiZuopinAdapter(Activity activity,HorizontalListView listView,List<String> vos,
			DisplayImageOptions options,ImageLoadingListener animateFirstListener){
		screen = new ScreenInfo(activity);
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
	public Object getItem(int index) {
		return vos.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		final String vo=(String) getItem(index);
		synchronized (vo) {
			ViewHolder holder = null;
			// A null view means there is nothing to recycle, so a fresh row is inflated and its
			// holder attached as the tag; a recycled view already carries one, which is picked up
			// below.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.zaoxingshi_showwork_item_layout, null);
				holder.merchantImg = (ImageView) view
						.findViewById(R.id.zaoxingshi_merchant_img);
				holder.ll_show=(LinearLayout) view.findViewById(R.id.ll_show);
				view.setTag(holder);
			}

			if (holder == null) {
				holder = (ViewHolder) view.getTag();
			}

		

			//设置数据
			AsynImageLoader.showImageAsyn(holder.merchantImg, vo
					, options, animateFirstListener,
					R.drawable.no_logo); // 设置图片
			

		}

		return view;
	}

	class ViewHolder {
		
		
		public LinearLayout ll_show;
		public ImageView merchantImg;
		
	}
	

}
