/*
 * Lets a user rate a merchant and leave a comment, either as a new entry or as an edit of an
 * earlier one. The merchant's identifiers, name, address and image URL arrive as Intent extras,
 * and a reservation id, order id or bare merchant id picks the endpoint used on both load and
 * submit. When the "isCommented" extra is "true", getComment fetches the stored comment and
 * commentHandler copies it into the rating bars and text fields. onClick and onRatingChanged share
 * the inherited isClick flag with unlockHandler, and each path that sets the flag posts
 * UNLOCK_CLICK, either directly or from a request callback.
 */
package com.solbelix.quhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.Comment;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Map;

public class CreateLiFaDianCommentActivity extends QuhaoBaseActivity implements RatingBar.OnRatingBarChangeListener {

	private static final String TAG = CreateLiFaDianCommentActivity.class.getName();
	private Button submit;
	private Button opinion;
	private RatingBar fuwuRatingBar;
	private RatingBar huanjingRatingBar;
	private RatingBar xingjiabiRatingBar;
	private RatingBar gradeRatingbar;
	private EditText avgCostEdit;
	private EditText commentEdit;
	private Comment commentVO;
	private String averageCost;
	private LinearLayout otherPingfenLayout;

	/**
	 * These three ids decide the request type, checked in this order: rId first, then did, and mid
	 * only when both are empty.
	 */
	private String rId = "";
	private String did = "";
	private String mid = "";

	private int kouwei;
	private int huanjing;
	private int fuwu;
	private int xingjiabi;
	private int grade;

	private String comment;

	private String address;
	private String mname;
	private String mImg;

	private ImageView merchantImgView;
	private TextView merchantNameView;
	private TextView merchantAddressView;
	private DisplayImageOptions options;
	private String isCommented;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_lifadian_create_layout);
		super.onCreate(savedInstanceState);
		btnBack.setOnClickListener(goBack(this));

		rId = getIntent().getStringExtra("rId");
		did = getIntent().getStringExtra("did");
		mid = getIntent().getStringExtra("mid");
		// Only the exact string "true" triggers loading an earlier comment; a missing extra or any
		// other value leaves the form blank.
		isCommented = getIntent().getStringExtra("isCommented");
		address = getIntent().getStringExtra("address");
		mname = getIntent().getStringExtra("mname");
		mImg = getIntent().getStringExtra("mImg");

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		merchantImgView = (ImageView) findViewById(R.id.merchant_img);
		merchantNameView = (TextView) findViewById(R.id.merchant_name);
		merchantAddressView = (TextView) findViewById(R.id.merchant_address);
		otherPingfenLayout = (LinearLayout) findViewById(R.id.other_pingfen_layout);
		// The layout holding the other ratings starts hidden and is shown once a grade above zero
		// is set, by the user or by a loaded comment.
		otherPingfenLayout.setVisibility(View.GONE);
		// 加载商户图片
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_logo)
					.showImageForEmptyUri(R.drawable.no_logo)
					.showImageOnFail(R.drawable.no_logo)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		}
		AsynImageLoader.showImageAsyn(merchantImgView, mImg, options, animateFirstListener, R.drawable.no_logo);
		merchantNameView.setText(mname);
		merchantAddressView.setText(address);

		fuwuRatingBar = (RatingBar) findViewById(R.id.fuwu_ratingbar);
		huanjingRatingBar = (RatingBar) findViewById(R.id.huanjing_ratingbar);
		xingjiabiRatingBar = (RatingBar) findViewById(R.id.xingjiabi_ratingbar);
		fuwuRatingBar.setOnRatingBarChangeListener(this);
		huanjingRatingBar.setOnRatingBarChangeListener(this);
		xingjiabiRatingBar.setOnRatingBarChangeListener(this);

		gradeRatingbar = (RatingBar) findViewById(R.id.grade_ratingbar);
		gradeRatingbar.setOnRatingBarChangeListener(this);

		avgCostEdit = (EditText) findViewById(R.id.avg_cost_edit);
		commentEdit = (EditText) findViewById(R.id.comment_edit);

		opinion = (Button) findViewById(R.id.opinion_button);
		opinion.setOnClickListener(this);

		if ("true".equals(isCommented)) {
			getComment();
		}

	}

	/**
	 * Receives what 200 as "comment loaded". The message object is not read; the fields come from
	 * commentVO. A null commentVO means an empty response or a request error, and the user sees a
	 * network toast instead.
	 */
	private Handler commentHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				super.handleMessage(msg);
				if (commentVO != null) {
					fuwuRatingBar.setRating(commentVO.fuwu);
					huanjingRatingBar.setRating(commentVO.huanjing);
					xingjiabiRatingBar.setRating(commentVO.xingjiabi);
					gradeRatingbar.setRating(commentVO.grade);
					avgCostEdit.setText(commentVO.averageCost);
					// Focus is cleared after filling each text field, so a loaded comment does not
					// leave a field focused.
					avgCostEdit.clearFocus();
					commentEdit.setText(commentVO.content);
					commentEdit.clearFocus();
					if (commentVO.grade > 0) {
						otherPingfenLayout.setVisibility(View.VISIBLE);
					} else {
						otherPingfenLayout.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(CreateLiFaDianCommentActivity.this, "亲，网络不是很好哦！", Toast.LENGTH_SHORT).show();
				}
				// The click lock is released again 1000 ms after the form is filled, in addition
				// to the immediate unlock sent by requestSuccess.
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			}
		}
	};

	/**
	 * Builds the lookup URL from whichever id is present. For example, rId "r1" gives HTTP_URL +
	 * "getCommentById?id=r1&type=paidui". A did gives type=order instead. With neither id, no
	 * request is made and the form stays empty.
	 */
	private void getComment() {
		String url = "";
		if (StringUtils.isNotNull(rId)) {// 预订
			url = YunyanConstant.HTTP_URL + "getCommentById?id=" + rId + "&type=paidui";
		} else if (StringUtils.isNotNull(did)) {// 点单
			url = YunyanConstant.HTTP_URL + "getCommentById?id=" + did + "&type=order";
		} else
			return;
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

			@Override
			public void requestSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					// ParseJson.getComment may yield null, and the handler then shows the network
					// toast.
					commentVO = ParseJson.getComment(response);
					commentHandler.obtainMessage(200, commentVO).sendToTarget();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				} else {
					commentHandler.obtainMessage(200, commentVO).sendToTarget();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				// On error commentVO keeps its previous value, normally still null, so the handler
				// reports a network problem. Unlike the success path, no unlock is sent here.
				commentHandler.obtainMessage(200, commentVO).sendToTarget();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every request in this activity is tagged with TAG, so this cancels pending loads and
		// submits when the screen stops.
		VolleyRequestManager.cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		// Repeated clicks are dropped while isClick is set, so a double tap on submit sends only
		// one request.
		if (isClick) {
			return;
		}
		isClick = true;

		switch (v.getId()) {
		case R.id.opinion_button:
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			break;
		case R.id.submit:
			// Submitting needs both the login flag and account info. Otherwise the lock is
			// released and the login screen opens.
			if (!BaseApplication.getInstance().isLogined || BaseApplication.getInstance().accountInfo == null) {
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				Toast.makeText(this, "亲，请先登录!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			averageCost = avgCostEdit.getText().toString().trim();
			comment = commentEdit.getText().toString().trim();
			// Ratings are truncated to int. A bar at 3.5 sends 3, and a bar at 0.5 becomes 0 and
			// fails the check below.
			huanjing = (int) huanjingRatingBar.getRating();
			fuwu = (int) fuwuRatingBar.getRating();
			xingjiabi = (int) xingjiabiRatingBar.getRating();

			grade = (int) gradeRatingbar.getRating();

			if (StringUtils.isNull(averageCost)) {
				Toast.makeText(this, "亲，请填写人均消费。", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			}
			// Each of the four ratings must be at least one whole star. The cost and content
			// checks come before and after this one, so the user sees one message at a time, in
			// this order.
			if (huanjing == 0 || fuwu == 0 || xingjiabi == 0 || grade == 0) {
				Toast.makeText(this, "亲，评分都要选哦。", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			}

			if (StringUtils.isNull(comment)) {
				Toast.makeText(this, "亲，要填写评论内容哦。", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			}
			String url = "";

			// Connectivity is checked only after validation, so input errors are reported even
			// when offline.
			if (!ActivityUtil.isNetWorkAvailable(this)) {
				Toast.makeText(this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			}

			// Reservation comments go to updateComment, keyed by rid. kouwei is always sent as the
			// fixed value "5", since this form has no bar for it.
			if (StringUtils.isNotNull(rId)) {// 预订
				url = YunyanConstant.HTTP_URL + "updateComment";
				Map<String, String> params = new HashMap<String, String>();
				params.put("rid", rId);
				params.put("kouwei", "5");
				params.put("huanjing", String.valueOf(huanjing));
				params.put("fuwu", String.valueOf(fuwu));
				params.put("xingjiabi", String.valueOf(xingjiabi));
				params.put("grade", String.valueOf(grade));
				params.put("cost", averageCost);
				params.put("content", comment);
				VolleyRequestManager.postString(url, CreateLiFaDianCommentActivity.this, TAG, params, "处理中", true, false,
						new StringRequestListener() {
							@Override
							public void requestSuccess(String response) {
								unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
								Toast.makeText(CreateLiFaDianCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
								// The lock is released before finish(), and the activity closes
								// only on success. On failure the user stays on the filled form
								// and can resubmit.
								finish();
							}

							@Override
							public void requestError(VolleyError volleyError) {
								unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
								Toast.makeText(CreateLiFaDianCommentActivity.this, "亲，评论失败，请重新提交。", Toast.LENGTH_SHORT)
										.show();
							}
						});
			} else if (StringUtils.isNotNull(did)) {// 点单
				// Order comments use the same fields as the reservation case but post to
				// updateCommentForDingdan, keyed by did.
				url = YunyanConstant.HTTP_URL + "updateCommentForDingdan";
				Map<String, String> params = new HashMap<String, String>();
				params.put("did", did);
				params.put("kouwei", "5");
				params.put("huanjing", String.valueOf(huanjing));
				params.put("fuwu", String.valueOf(fuwu));
				params.put("xingjiabi", String.valueOf(xingjiabi));
				params.put("grade", String.valueOf(grade));
				params.put("cost", averageCost);
				params.put("content", comment);
				VolleyRequestManager.postString(url, CreateLiFaDianCommentActivity.this, TAG, params, "处理中", true, false,
						new StringRequestListener() {
							@Override
							public void requestSuccess(String response) {
								unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
								Toast.makeText(CreateLiFaDianCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void requestError(VolleyError volleyError) {
								unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
								Toast.makeText(CreateLiFaDianCommentActivity.this, "亲，评论失败，请重新提交。", Toast.LENGTH_SHORT)
										.show();
							}
						});

			} else {// 无订单
				// Comments with neither id are tied to the merchant through mid and to the user
				// through the account id. These requests need a non-empty account id as well as
				// the earlier login check.
				if (BaseApplication.getInstance().getAccountInfo() != null
						&& !StringUtils.isNull(BaseApplication.getInstance().getAccountInfo().getAccountId())
						&& BaseApplication.getInstance().isLogined) {
					String aid = BaseApplication.getInstance().getAccountInfo().getAccountId();
					url = YunyanConstant.HTTP_URL + "noReservationComment";
					Map<String, String> params = new HashMap<String, String>();
					params.put("mid", mid);
					params.put("aid", aid);
					params.put("kouwei", String.valueOf("5"));
					params.put("huanjing", String.valueOf(huanjing));
					params.put("fuwu", String.valueOf(fuwu));
					params.put("xingjiabi", String.valueOf(xingjiabi));
					params.put("grade", String.valueOf(grade));
					params.put("cost", averageCost);
					params.put("content", comment);
					VolleyRequestManager.postString(url, CreateLiFaDianCommentActivity.this, TAG, params, "处理中", true,
							false, new StringRequestListener() {

						@Override
						public void requestSuccess(String response) {
							unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
							Toast.makeText(CreateLiFaDianCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void requestError(VolleyError volleyError) {
							unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
							Toast.makeText(CreateLiFaDianCommentActivity.this, "亲，评论失败，请重新提交。", Toast.LENGTH_SHORT)
									.show();
						}
					});
				} else {
					// With no usable account id, the lock is released and the login screen opens.
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task if
					// there is one.
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			break;
		default:
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			break;
		}
	}

	/**
	 * 触摸控件外部，键盘隐藏功能
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on ACTION_DOWN. The event is always passed on to super, so hiding
		// the keyboard never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * window rectangle. For a field at left 40, top 300, 600 wide and 100 high, a tap at (100,350)
	 * is inside and keeps the keyboard, while a tap at (100,500) hides it. The bounds are strict,
	 * so a tap exactly on an edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A view not attached to a window has no token, and the call is then skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed, so normal handling continues.
		return false;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// This shares the isClick lock with onClick. A rating change that arrives while the lock
		// is held is not handled here, and the other-ratings layout keeps its current visibility.
		if (isClick) {
			return;
		}
		isClick = true;
		switch (ratingBar.getId()) {
		case R.id.grade_ratingbar:
			gradeRatingbar.setRating(rating);
			// Only the overall grade controls the visibility of the other ratings. Dropping it
			// back to 0 hides them again.
			if (rating > 0) {
				otherPingfenLayout.setVisibility(View.VISIBLE);

			} else {
				otherPingfenLayout.setVisibility(View.GONE);
			}
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;
		case R.id.huanjing_ratingbar:
			huanjingRatingBar.setRating(rating);
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;
		case R.id.fuwu_ratingbar:
			fuwuRatingBar.setRating(rating);
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;
		case R.id.xingjiabi_ratingbar:
			xingjiabiRatingBar.setRating(rating);
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;
		default:
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;
		}
	}
}
