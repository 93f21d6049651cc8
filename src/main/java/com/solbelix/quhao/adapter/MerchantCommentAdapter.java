package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solbelix.quhao.vo.Comment;

import java.util.List;

/**
 * The first comments of a merchant on its detail page.
 */
public class MerchantCommentAdapter extends BaseAdapter {

	private List<Comment> comments;

	public MerchantCommentAdapter(Activity activity, ListView listView, List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("#5");
	}
}
