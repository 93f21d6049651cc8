/*
 * Fills a grid with ReceiptVO entries, each cell showing the entry's type image and type name.
 * getView inflates item_gridview_person_add_meau only when no cell is recycled and keeps its image
 * and text views in a Holder tag. It loads the image through AsynImageLoader with the options and
 * listener given to the constructor.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.vo.ReceiptVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * getCount and getItem read this list directly, so it must be non-null.
	 */
	public ArrayList<ReceiptVO> receiptVOs;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public GridAdapter(Context context,ArrayList<ReceiptVO> receiptVOs,
			DisplayImageOptions options,ImageLoadingListener animateFirstListener) {
		this.mContext = context;
		this.receiptVOs = receiptVOs;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
	}

	@Override
	public int getCount() {
		return receiptVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return receiptVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		ReceiptVO vo  = (ReceiptVO) getItem(position);
		synchronized (vo) {
			// The holder is tagged at inflation, so recycled cells retrieve it through getTag
			// below.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_gridview_person_add_meau, null);
				mHolder = new Holder();
				mHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
				mHolder.tv = (TextView) convertView.findViewById(R.id.tv_item);

				convertView.setTag(mHolder);

			}
			if (mHolder == null) {
				mHolder = (Holder) convertView.getTag();
			}
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			mHolder = (Holder) convertView.getTag();
			mHolder.iv.getLayoutParams();
			// The image request passes the URL from getTypeImg, the constructor's options and
			// animateFirstListener, and R.drawable.no_logo to AsynImageLoader, while the name text
			// is set directly.
			AsynImageLoader.showImageAsyn(mHolder.iv,vo.getTypeImg(),options,animateFirstListener,R.drawable.no_logo);
			mHolder.tv.setText(vo.getTypeName());
		}
		return convertView;
	}

	private class Holder {
		public ImageView iv;
		public TextView tv;
	}
}
