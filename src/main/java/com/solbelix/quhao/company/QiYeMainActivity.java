/*
 * Runs a bottom tab bar whose buttons swap the fragment in content_frame, keeping one fragment per
 * tab under its mode tag: home, Check, person or Receipt. A tap records the mode in menuMode and
 * posts it to changeMenuHandler. That handler recolors every tab so that only the selected one is
 * green with its pressed icon. The tap then replaces the content fragment, unless mContent is
 * already that tab's class. isClick and unlockHandler form a lock that drops any click arriving
 * before the previous one is released. The level extra decides whether the person tab is visible,
 * and the back key closes the activity.
 */
package com.solbelix.quhao.company;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solbelix.quhao.R;

public class QiYeMainActivity extends FragmentActivity implements OnClickListener{
	private final static String TAG = QiYeMainActivity.class.getName();

	private Button homeRadioButton;
	private Button nearbyRadioButton;
	private Button personRadioButton;
	private RelativeLayout faxianRadioLayout;
	private Button faxianRadioButton;
	/**
	 * Mode of the most recently chosen tab; it is used both as the fragment tag and as the payload
	 * sent to changeMenuHandler.
	 */
	private String menuMode = "";

	/**
	 * Fragment currently placed in content_frame; onClick compares its class to detect a tap on
	 * the tab that is already showing.
	 */
	private Fragment mContent;

	/**
	 * Only a message code, not a delay: the unlock happens as soon as the main thread processes
	 * the message.
	 */
	protected final int UNLOCK_CLICK = 1000;
	/**
	 * Set on entry to onClick and cleared by unlockHandler; while it is true, onClick ignores
	 * taps.
	 */
	protected boolean isClick = false;
	protected Handler unlockHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};
	/**
	 * Null when the starting intent has no level extra, in which case the person tab stays hidden.
	 */
	private String level="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_main_activity_layout);
		level=getIntent().getStringExtra("level");
		// Has to precede the visibility check below, which dereferences personRadioButton.
		findviewbyid();
		// After recreation, the fragment is looked up in the saved bundle under the key mContent.
		// If none is found, a new home fragment is used.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new QiYeHomeFagment();
		if("admin".equals(level)){
	    	 personRadioButton.setVisibility(View.VISIBLE);
	     }else {
	    	 personRadioButton.setVisibility(View.GONE);
		}
		menuMode = "home";
		// The recolor is queued rather than run directly, so changeMenuHandler runs after onCreate
		// returns, when all buttons are bound.
		changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Tagging the fragment home lets onClick find this instance by tag later instead of
		// creating another.
		ft.replace(R.id.content_frame, mContent, menuMode);
		ft.addToBackStack(null);
		// Does not throw if the state was already saved, but the transaction can then be lost when
		// the activity is restored.
		ft.commitAllowingStateLoss();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void findviewbyid() {
		homeRadioButton = (Button) findViewById(R.id.menu_radio_home);
		homeRadioButton.setOnClickListener(this);
		nearbyRadioButton = (Button) findViewById(R.id.menu_radio_nearby);
		nearbyRadioButton.setOnClickListener(this);
		// The Check tab is hidden from the start, so its branch in onClick can only run while this
		// button is visible.
		nearbyRadioButton.setVisibility(View.GONE);
		personRadioButton = (Button) findViewById(R.id.menu_radio_person);
		personRadioButton.setOnClickListener(this);
		faxianRadioLayout = (RelativeLayout) findViewById(R.id.menu_radio_faxian_layout);
		// For the receipt tab, the click listener is on the enclosing layout; faxianRadioButton is
		// bound only so changeMenuHandler can recolor it.
		faxianRadioLayout.setOnClickListener(this);
		faxianRadioButton = (Button) findViewById(R.id.menu_radio_faxian);
	}

	@Override
	public void onClick(View v) {
		if (!isClick) {
			isClick = true;
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// Every tab case follows the same steps. It records the mode and queues the recolor.
			// If mContent is already that tab's fragment class, it only unlocks. Otherwise it
			// takes the fragment stored under that tag, creating one if none exists, replaces
			// content_frame with it, pushes a back-stack entry and unlocks.
			switch (v.getId()) {
			case R.id.menu_radio_nearby:
				menuMode = "Check";
				changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
				if (mContent instanceof QiYeCheckFagment) {
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);

				} else {
					
					// Fragments replaced earlier stay in the manager because their transactions
					// went onto the back stack. The tag lookup therefore returns the same
					// instance, and its saved state is reused instead of a fresh fragment being
					// built.
					mContent = getSupportFragmentManager().findFragmentByTag(
							"Check");
					if (mContent == null) {
						mContent = new QiYeCheckFagment();
					}
					ft.replace(R.id.content_frame, mContent, "Check");
					ft.addToBackStack(null);

					ft.commitAllowingStateLoss();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
				break;
			case R.id.menu_radio_home:
				menuMode = "home";
				changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
				if (mContent instanceof QiYeHomeFagment) {
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					
				} else {
					
					mContent = getSupportFragmentManager().findFragmentByTag(
							"home");
					if (mContent == null) {
						mContent = new QiYeHomeFagment();
					}
					ft.replace(R.id.content_frame, mContent, "home");
					ft.addToBackStack(null);

					ft.commitAllowingStateLoss();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
				break;
			case R.id.menu_radio_person:
				menuMode = "person";
				changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
				if (mContent instanceof QiYeDetailFagment) {
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);

				} else {
					
					mContent = getSupportFragmentManager().findFragmentByTag(
							"person");
					if (mContent == null) {
						mContent = new QiYeDetailFagment();
					}
					ft.replace(R.id.content_frame, mContent, "person");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
				break;
			case R.id.menu_radio_faxian_layout:
				menuMode = "Receipt";
				changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
				if (mContent instanceof QiYeReceiptFagment) {
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);

				} else {
					
					mContent = getSupportFragmentManager().findFragmentByTag(
							"Receipt");
					if (mContent == null) {
						mContent = new QiYeReceiptFagment();
					}
					ft.replace(R.id.content_frame, mContent, "Receipt");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
				break;
			default:
				// Any other view id still releases the lock; without this line, isClick would stay
				// true and the tab bar would stop responding.
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@SuppressLint("ResourceAsColor")
	protected Handler changeMenuHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				Object msgO = msg.obj;
				if (msgO != null && msgO instanceof String) {
					String mode = (String) msgO;
					// greenColor holds R.color.greens and marks the selected tab; every other tab
					// gets black_little.
					ColorStateList greenColor = QiYeMainActivity.this.getResources().getColorStateList(R.color.greens);
					ColorStateList blackColor = QiYeMainActivity.this.getResources().getColorStateList(R.color.black_little);
					if ("home".equals(mode)) {
						homeRadioButton.setTextColor(greenColor);
						Drawable homeRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_stat_white_pressed);  
						// setCompoundDrawables draws a drawable at its current bounds, so the
						// bounds are first set to its minimum size; without them the icon would
						// have empty bounds and not show.
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());  
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null); 
						
						nearbyRadioButton.setTextColor(blackColor);
						Drawable nearbyRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_check_white_normal);  
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());  
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null); 

						personRadioButton.setTextColor(blackColor);
						Drawable personRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_company_white_normal);  
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());  
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null); 
						
						faxianRadioButton.setTextColor(blackColor);
						Drawable faxianRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_receipt_white_normal);  
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());  
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null); 
						
					} else if ("Check".equals(mode)) {
						homeRadioButton.setTextColor(blackColor);
						Drawable homeRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_stat_white_normal);  
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());  
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null); 
						
						nearbyRadioButton.setTextColor(greenColor);
						Drawable nearbyRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_check_white_pressed);  
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());  
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null); 

						personRadioButton.setTextColor(blackColor);
						Drawable personRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_company_white_normal);  
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());  
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null); 
						
						faxianRadioButton.setTextColor(blackColor);
						Drawable faxianRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_receipt_white_normal);  
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());  
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null); 
					} else if ("person".equals(mode)) {
						homeRadioButton.setTextColor(blackColor);
						Drawable homeRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_stat_white_normal);  
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());  
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null); 
						
						nearbyRadioButton.setTextColor(blackColor);
						Drawable nearbyRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_check_white_normal);  
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());  
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null); 

						personRadioButton.setTextColor(greenColor);
						Drawable personRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_company_white_pressed);  
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());  
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null); 
						
						faxianRadioButton.setTextColor(blackColor);
						Drawable faxianRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_receipt_white_normal);  
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());  
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null); 
					} else if ("Receipt".equals(mode)) {
						homeRadioButton.setTextColor(blackColor);
						Drawable homeRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_stat_white_normal);  
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());  
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null); 
						
						nearbyRadioButton.setTextColor(blackColor);
						Drawable nearbyRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_check_white_normal);  
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());  
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null); 

						personRadioButton.setTextColor(blackColor);
						Drawable personRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_company_white_normal);  
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());  
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null);  
						
						faxianRadioButton.setTextColor(greenColor);
						Drawable faxianRadiodrawable = QiYeMainActivity.this.getResources().getDrawable(R.drawable.icon_home_receipt_white_pressed);  
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());  
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null); 
					} 
				}
			}
		};
	};
}
