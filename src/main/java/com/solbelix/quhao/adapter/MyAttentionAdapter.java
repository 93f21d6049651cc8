/*
 * Passes the layout id and merchant list to MyBaseadapter, keeps the same list in the public vos
 * field, and stores the activity and the image display options and loading listener. Its getView
 * override is handed a ToolViewHolder and a Merchant for each position and sets nothing on them.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.solbelix.quhao.vo.Merchant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionAdapter extends MyBaseadapter<Merchant>{
    private Activity activity;
    private ListView listView;
    public List<Merchant> vos;
    private DisplayImageOptions options;
    @SuppressWarnings("unused")
    private ImageLoadingListener animateFirstListener;
    
    
	public MyAttentionAdapter(int layoutId, ArrayList<Merchant> list,Activity activity,
			DisplayImageOptions options, ImageLoadingListener animateFirstListener) {
		super(layoutId, list);
		vos=list;
		this.activity=activity;
		this.options=options;
		this.animateFirstListener=animateFirstListener;
		
	}

	@Override
	public void getView(int position, final ToolViewHolder holder, Merchant bean) {
	}
}
