/*
 * Shows a list of Comment objects, one row each. It inflates merchant_comment_item for new rows
 * and reuses recycled ones. Each row sets its RatingBar from grade, a per-person cost line and the
 * comment text. The list is held as given.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.Comment;

import java.util.List;

/**
 * Comments of a merchant (the first ones on its detail page, all of them on CommentsMerchantActivity):
 * grade, cost per person and text.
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
		// A position outside the list throws IndexOutOfBoundsException from List.get.
		Comment comment = comments.get(position);
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the row layout's params
			// without adding the row to the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_comment_item, parent, false);
		}
		((RatingBar) convertView.findViewById(R.id.comment_grade)).setRating(comment.grade);
		((TextView) convertView.findViewById(R.id.comment_cost)).setText("人均：" + comment.averageCost + "元");
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.content);
		// Every field is set again on each call, so a recycled row shows nothing left over from an
		// earlier comment.
		return convertView;
	}
}
