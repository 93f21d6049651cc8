/*
 * Shows the user's orders as two tabs, the queue list and the reservation history, and swaps the
 * matching fragment into R.id.content_frame. The tab header colours and underlines are set by hand
 * in onCreate and in each tab branch of onClick. mContent tracks which fragment is showing, so a
 * tap on the active tab does no transaction. The isClick flag and unlockHandler make up a click
 * lock: onClick sets the flag, and a queued UNLOCK_CLICK message clears it.
 */
package com.solbelix.quhao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.fragment.MyDingdanListFragment;
import com.solbelix.quhao.fragment.MyHistoryYudingListFragment;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.view.dialog.MyAlertDialog;

/**
 * 我的订单列表
 */
public class MyDingdanListActivity extends FragmentActivity implements OnClickListener {
	/** 当前fragment */
	private Fragment mContent;
	protected Button btnBack;
	/** viewM 排队 */
	private RelativeLayout paiduiTitleLayout;
	/** viewF 预定 */
	private RelativeLayout yudingTitleLayout;
	/** viewF 排队 */
	private TextView paiduiTitleText;
	/** viewF 预定 */
	private TextView yudingTitleText;
	/** viewF 排队下划线 */
	private ImageView paiduiTitleImg;
	/** viewF 预定下划线 */
	private ImageView yudingTitleImg;
    private LinearLayout ll_backLayout;
	/**
	 * Stays true from the start of onClick until unlockHandler handles UNLOCK_CLICK, and taps in
	 * between are ignored. Every branch of onClick must send UNLOCK_CLICK, or all later clicks are
	 * dropped.
	 */
	protected boolean isClick = false; // 是否点击事件

	protected final int UNLOCK_CLICK = 1000;

	/**
	 * Runs on the main thread's looper. Even with a 0 ms delay, the unlock runs only after the
	 * current onClick has returned.
	 */
	protected Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dingdan_layout);
		super.onCreate(savedInstanceState);

		btnBack = (Button) findViewById(R.id.back_btn);
		btnBack.setOnClickListener(this);

        ll_backLayout = (LinearLayout) findViewById(R.id.back_btn_layout);
        ll_backLayout.setOnClickListener(this);

		paiduiTitleLayout = (RelativeLayout) findViewById(R.id.paidui_title_layout);
		paiduiTitleText = (TextView) findViewById(R.id.paidui_title_text);
		paiduiTitleImg = (ImageView) findViewById(R.id.paidui_title_img);
		paiduiTitleLayout.setOnClickListener(this);

		yudingTitleLayout = (RelativeLayout) findViewById(R.id.yuding_title_layout);
		yudingTitleText = (TextView) findViewById(R.id.yuding_title_text);
		yudingTitleImg = (ImageView) findViewById(R.id.yuding_title_img);
		yudingTitleLayout.setOnClickListener(this);

		// 顶部标题 排队选中
		paiduiTitleText.setTextColor(getResources().getColor(R.color.green_text));
		paiduiTitleImg.setVisibility(View.VISIBLE);
		// 预定未选中
		yudingTitleText.setTextColor(getResources().getColor(R.color.black_little));
		yudingTitleImg.setVisibility(View.GONE);

		// After recreation, tries the fragment stored under the "currentdingdan" key of the saved
		// bundle. Otherwise it starts on a fresh queue fragment, which matches the queue header
		// selected above.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "currentdingdan");
		}
		if (mContent == null) {
			mContent = new MyDingdanListFragment();
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, mContent, "currentdingdan");
		// Each tab change is added to the back stack, but onBackPressed only finishes the
		// activity, so Back never steps between tabs.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (!isClick) {
			isClick = true;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			switch (v.getId()) {
				case R.id.back_btn_layout:
				case R.id.back_btn:
					// Unlocks even though the activity is closing, which keeps the flag
					// consistent.
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					onBackPressed();
					finish();
					break;

				// 排队 View切换
				case R.id.paidui_title_layout:
					// 顶部标题 排队选中
					paiduiTitleText.setTextColor(getResources().getColor(R.color.green_text));
					paiduiTitleImg.setVisibility(View.VISIBLE);
					// 预定未选中
					yudingTitleText.setTextColor(getResources().getColor(R.color.black_little));
					yudingTitleImg.setVisibility(View.GONE);

					// 激活view为进行排队的listView
					if (mContent instanceof MyDingdanListFragment) {
						// The queue tab is already active. The started transaction is dropped
						// without a commit, and the lock is released at once.
						unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
						break;
					}

					// Reuses a fragment still held by the manager under this tag, for example
					// through the back stack, instead of always making a new list.
					mContent = getSupportFragmentManager().findFragmentByTag("currentdingdan");
					if (mContent == null) {
						mContent = new MyDingdanListFragment();
					}
					ft.replace(R.id.content_frame, mContent, "currentdingdan");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					break;

				// 预定 View切换
				case R.id.yuding_title_layout:
					// 顶部标题 排队未选中
					paiduiTitleText.setTextColor(getResources().getColor(R.color.black_little));
					paiduiTitleImg.setVisibility(View.GONE);
					// 预定选中
					yudingTitleText.setTextColor(getResources().getColor(R.color.green_text));
					yudingTitleImg.setVisibility(View.VISIBLE);

					// 激活view为历史预定列表
					if (mContent instanceof MyHistoryYudingListFragment) {
						unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
						break;
					}

					// The reservation fragment uses its own "yuding" tag, so each tab's fragment
					// is looked up separately.
					mContent = getSupportFragmentManager().findFragmentByTag("yuding");
					if (mContent == null) {
						mContent = new MyHistoryYudingListFragment();
					}
					ft.replace(R.id.content_frame, mContent, "yuding");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					break;

				default:
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					break;
			}
		}

	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onResume() {
		super.onResume();
		// Checks the phone only for a logged-in user whose account info exists. An empty phone, as
		// judged by StringUtils.isNull, triggers the bind-phone prompt.
		if (BaseApplication.getInstance().isLogined && BaseApplication.getInstance().accountInfo != null && StringUtils.isNull(BaseApplication.getInstance().getAccountInfo().getPhone())) {
			MyAlertDialog dialog = new MyAlertDialog(this).builder();
			dialog.setTitle("温馨提示");
			dialog.setMsg("亲，请先绑定手机号");
			dialog.setPositiveButton("确认", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming the dialog closes the order list, so it cannot be used without a
					// bound phone.
					MyDingdanListActivity.this.finish();

				}
			});
			dialog.show();
			// The time is an absolute uptime of 10 ms, which has already passed, so the message is
			// delivered right away and any click lock is cleared.
			unlockHandler.sendEmptyMessageAtTime(UNLOCK_CLICK, 10);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, which would pop the fragment back stack
		// first.
		finish();
	}
}
