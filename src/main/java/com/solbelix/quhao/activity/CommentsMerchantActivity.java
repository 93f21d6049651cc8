/*
 * Shows a merchant's comments newest first, appending one server page at a time to a list the
 * adapter was given in onCreate. page counts the pages loaded so far; each request asks for page +
 * 1, and page only advances when that request brings back comments. An empty page hides the "more"
 * button, so no further page can be requested from this screen. A failed request leaves page
 * unchanged, so the next tap asks for the same page again.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.MerchantCommentAdapter;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.solbelix.quhao.vo.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * All comments of a merchant, newest first, a page (getCommentsByMid) at a time: "more" loads the next
 * page until one comes back empty. Extras merchantId, grade, renjun, mname (address, mImg, cateType unused).
 */
public class CommentsMerchantActivity extends Activity {

	private final List<Comment> comments = new ArrayList<Comment>();
	private MerchantCommentAdapter adapter;
	private Button more;
	private String merchantId;
	/**
	 * Starts at 0, so the first request asks for page=1.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_merchant_layout);
		merchantId = getIntent().getStringExtra("merchantId");
		((TextView) findViewById(R.id.merchant_name)).setText(getIntent().getStringExtra("mname"));
		((TextView) findViewById(R.id.merchant_grade)).setText("评分：" + getIntent().getStringExtra("grade")
				+ "  人均：" + getIntent().getStringExtra("renjun") + "元");
		ListView list = (ListView) findViewById(R.id.comment_list);
		adapter = new MerchantCommentAdapter(this, list, comments);
		list.setAdapter(adapter);
		more = (Button) findViewById(R.id.btn_more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loads the first page without waiting for a tap on "more".
		loadPage();
	}

	private void loadPage() {
		// After two pages have loaded, page is 2 and this asks for page=3. sortBy=-created
		// requests the newest comments first.
		String url = YunyanConstant.HTTP_URL + "getCommentsByMid?page=" + (page + 1) + "&mid=" + merchantId
				+ "&sortBy=-created";
		VolleyRequestManager.getString(url, null, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				List<Comment> next = ParseJson.getComments(response);
				// An empty page means the end was reached. Because page is not advanced, the
				// button is hidden instead.
				if (next.isEmpty()) {
					more.setVisibility(View.GONE);
					Toast.makeText(CommentsMerchantActivity.this, "没有更多评论了", Toast.LENGTH_SHORT).show();
					return;
				}
				// Advanced only once a page has arrived, so a failure or an empty result does not
				// skip a page.
				page++;
				// New comments are appended after the earlier pages, in the order the server
				// returned them.
				comments.addAll(next);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(CommentsMerchantActivity.this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
