/*
 * Shows four receipt lists in a ViewPager, with a sliding indicator under four tab labels and an
 * add button that opens a full-screen category menu. Tab taps and page swipes both record the old
 * and new index in previson and currentposiyion and call initoffest, which slides the indicator a
 * quarter of the screen width per tab step and selects the page. The add button fetches the
 * category list through Volley the first time; a success message on vollerHandlerResult then calls
 * seleVisible, which rotates the add icon and shows or dismisses the popup. Picking a category
 * starts ApplyExpenseActivity for a result, and the isClick flag, cleared through unlockHandler,
 * drops overlapping clicks.
 */
package com.solbelix.quhao.company;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.GridAdapter;
import com.solbelix.quhao.adapter.PersonFragmentPageAdapter;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.ReceiptVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QiYePersonMainActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Every Volley request from this screen carries this tag, so onDestroy can cancel them by the
	 * same key.
	 */
	private static final String TAG = QiYePersonMainActivity.class.getName();
	private ViewPager MyViewPager;
	private String choiceMode;
	private ArrayList<Fragment> fragments;
	private TextView tv_tab_1, tv_tab_2, tv_tab_3, tv_tab_4;
	private ImageView choiceimg;
	/**
	 * Pixel values; startdistance is the indicator's current x offset and becomes the start of the
	 * next slide.
	 */
	private int choiceimgwith, offsetdistance, screenW, startdistance;
	private ImageView iv_add;
	private LinearLayout ll_add_meau, ll_main, rl_add;
	private GridView gv_add_meau;
	private PersonFragmentPageAdapter Pageradapter;
	private View contentView;
	public PopupWindow pw;
	private NormalPersonFagment mContent;

	private String menuMode = "";
	private ValueAnimator anim = null;
	/**
	 * True while the add menu is open; each seleVisible call flips it, and it decides both the
	 * icon rotation direction and whether the popup is shown.
	 */
	private boolean showAdd = false;
	private LinearLayout btn_back;
	private String level;
	private final int REQUESTCODE = 1;
	/**
	 * previson holds the tab index before the latest change and currentposiyion the index after
	 * it; initoffest slides by their difference.
	 */
	private int previson = 0, currentposiyion = 0;

	/**
	 * Categories for the add menu, empty until getReceiptVos succeeds; whether it is empty decides
	 * if the add button fetches or opens the menu.
	 */
	private ArrayList<ReceiptVO> receiptvos = new ArrayList<ReceiptVO>();

	private DisplayImageOptions options;

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Set when onClick starts handling and cleared when UNLOCK_CLICK reaches unlockHandler, so
	 * clicks that arrive before that queued message runs are ignored.
	 */
	private boolean isClick = false;
	private final int UNLOCK_CLICK = 1000;
	private Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this has to stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_person_fragment_layoutsec);
		level = getIntent().getStringExtra("level");
		// The no_logo image shows while loading, for an empty URI and on failure; loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_logo)
				.showImageForEmptyUri(R.drawable.no_logo)
				.showImageOnFail(R.drawable.no_logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// findViewByID must run first because InitWidth reads choiceimg and initoffest uses
		// MyViewPager, and initFragment must fill the list before the adapter below is built. With
		// both indices at 0, the initoffest call here returns without animating.
		findViewByID();
		initFragment();
		InitWidth();
		initoffest();
		initAnim();
		choiceMode = "checking";
		// Keeps two pages on each side of the current one alive; from the second or third page,
		// all four fragments stay attached.
		MyViewPager.setOffscreenPageLimit(2);
		Pageradapter = new PersonFragmentPageAdapter(
				getSupportFragmentManager(), fragments);
		MyViewPager.setAdapter(Pageradapter);
		MyViewPager.setCurrentItem(0);

		MyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipe path: the new index is recorded and the indicator slides; the
				// setCurrentItem inside initoffest then targets the page that is already selected.
				previson = currentposiyion;
				currentposiyion = position;
				initoffest();
			}
		});

	}

	private void InitWidth() {
		// Reads the declared layout width, which is available before the first layout pass in
		// onCreate.
		choiceimgwith = choiceimg.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		previson = 0;
		currentposiyion = 0;
		screenW = dm.widthPixels;
		startdistance = 0;
	}

	@SuppressLint("NewApi")
	private void seleVisible() {
		// Opening runs the 0→1 animator, turning the add icon to 45 degrees; closing reverses it
		// back to 0.
		showAdd = !showAdd;
		if (showAdd) {
			anim.start();
		} else {

			anim.reverse();
		}
		if (showAdd) {
			showPopupWindow();
		} else {
			pw.dismiss();
		}
	}
	

	public void getReceiptVos() {
		// The company id comes from the application's global account info.
		String url = YunyanConstant.HTTP_URL + "business/getSortList?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

			@Override
			public void requestSuccess(String response) {
				// A null or empty response as judged by StringUtils.isNull, the literal "false"
				// and an empty JSON array all count as no categories and send message 2, which
				// vollerHandlerResult ignores, so the menu stays shut and the next tap fetches
				// again.
				if (!StringUtils.isNull(response) && !"false".equals(response)
						&& !"[]".equals(response)) {
					receiptvos = ParseJson.coventReceiptList(response);
					// The parsed list replaces receiptvos, and message 1 makes vollerHandlerResult
					// open the menu.
					vollerHandlerResult.sendEmptyMessage(1);
				} else {
					vollerHandlerResult.sendEmptyMessage(2);
				}
			}

			@Override
			public void requestError(VolleyError volleyError) {
				vollerHandlerResult.sendEmptyMessage(2);
			}
		});
	}

	public void initoffest() {
		TranslateAnimation animation = null;
		// Each tab step is a quarter of the screen width. Example: screenW 1080 gives 270 px;
		// going from tab 3 to tab 1 with startdistance 810 gives 810 - 2 * 270 = 270. Equal
		// indices return without animating or changing the page.
		if (currentposiyion < previson) {
			offsetdistance = startdistance - (previson - currentposiyion)
					* (screenW / 4);

		} else if (currentposiyion > previson) {
			offsetdistance = startdistance + (currentposiyion - previson)
					* (screenW / 4);

		} else {
			return;
		}
		animation = new TranslateAnimation(startdistance, offsetdistance, 0, 0);
		// A TranslateAnimation moves only the drawing, not the view's layout, so fillAfter keeps
		// the indicator at its end position, and startdistance stores that position for the next
		// slide.
		animation.setFillAfter(true);
		animation.setDuration(100);
		choiceimg.startAnimation(animation);
		startdistance = offsetdistance;
		// For a tab tap this is what changes the page.
		MyViewPager.setCurrentItem(currentposiyion);
	}

	public void findViewByID() {
		tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
		tv_tab_1.setOnClickListener(this);
		tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
		tv_tab_2.setOnClickListener(this);
		tv_tab_3 = (TextView) findViewById(R.id.tv_tab_3);
		tv_tab_3.setOnClickListener(this);
		tv_tab_4 = (TextView) findViewById(R.id.tv_tab_4);
		tv_tab_4.setOnClickListener(this);

		MyViewPager = (ViewPager) findViewById(R.id.qiye_normalperson);
		choiceimg = (ImageView) findViewById(R.id.qiye_person_img_choice);
		choiceimg.setVisibility(View.VISIBLE);
		btn_back = (LinearLayout) findViewById(R.id.back_btn_layout);
		btn_back.setOnClickListener(this);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_add_meau = (LinearLayout) findViewById(R.id.ll_add_meau);
		gv_add_meau = (GridView) findViewById(R.id.gv_add_meau);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		rl_add = (LinearLayout) findViewById(R.id.rl_add);
	}

	@SuppressLint("NewApi")
	private void showPopupWindow() {
		// The popup and its grid are built once, on the first show; later calls only show the
		// existing window.
		if (pw == null) {
			View v = View.inflate(QiYePersonMainActivity.this,
					R.layout.dialog_add_personal_input, null);

			ColorDrawable cd = new ColorDrawable(Color.WHITE);
			pw = new PopupWindow(v, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			pw.setBackgroundDrawable(cd);
			pw.setAnimationStyle(R.style.PopupWindowAnimStyle);
			pw.setTouchable(true);
			// Being focusable lets the popup take key events, so the back key dismisses it.
			pw.setFocusable(true);
			pw.setOutsideTouchable(false);
			pw.setClippingEnabled(false);
			pw.setSplitTouchEnabled(true);
			// Any dismissal of the popup calls seleVisible, which flips showAdd and turns the add
			// icon back.
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					seleVisible();
				}
			});
			// Replaces the grid found in the activity layout with the one inside the popup layout.
			gv_add_meau = (GridView) v.findViewById(R.id.gv_add_meau);
			
			gv_add_meau.setAdapter(new GridAdapter(QiYePersonMainActivity.this,receiptvos,options,animateFirstListener));
			gv_add_meau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// The grid index maps straight into receiptvos, the list the adapter was built
					// with.
					toApplyExpense(receiptvos.get(position).getTypeName(),receiptvos.get(position).getId());
				}
			});
		}
		// Guards against showing an already visible popup a second time.
		if (!pw.isShowing()) {
			pw.showAsDropDown(rl_add);
		}
	}

	@SuppressLint("NewApi")
	private void initAnim() {
		// Runs from 0 to 1 linearly over 500 ms, and the listener maps each value to 0–45 degrees
		// of rotation; reverse() plays the same range backwards.
		anim = ValueAnimator.ofFloat(0, 1);
		anim.setTarget(iv_add);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float point = (Float) animation.getAnimatedValue();
				iv_add.setRotation(point * 45);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mContent != null && mContent.pw != null) {
			if (!mContent.pw.isShowing()) {
				mContent.pw.dismiss();
			}
		}
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (!isClick) {
			isClick = true;
			// Tabs 1 to 4 select pages 0 to 3; each branch posts the unlock message and returns
			// early.
			switch (v.getId()) {

			case R.id.back_btn_layout:
				finish();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			case R.id.tv_tab_1:
				previson = currentposiyion;
				currentposiyion = 0;
				choiceMode = "nosubmit";
				initoffest();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			case R.id.tv_tab_2:
				previson = currentposiyion;
				currentposiyion = 1;
				choiceMode = "checking";
				initoffest();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			case R.id.tv_tab_3:
				previson = currentposiyion;
				currentposiyion = 2;
				choiceMode = "confirming";
				initoffest();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			case R.id.tv_tab_4:
				previson = currentposiyion;
				currentposiyion = 3;
				choiceMode = "all";
				initoffest();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				return;
			case R.id.iv_add:
				// With categories already loaded, the menu toggles at once; otherwise they are
				// fetched first, and a successful fetch opens the menu.
				if (receiptvos != null && receiptvos.size() > 0) {
					seleVisible();
				} else {
					getReceiptVos();
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}
			// Reached for iv_add, which has already posted the unlock once, and for any other view
			// id.
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
		}
	}

	@SuppressLint("ResourceAsColor")
	protected Handler changeMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:
				Object msgO = msg.obj;
				if (msgO == null) {
					return;
				}
				if (!(msgO instanceof String)) {
					return;
				}
				String mode = (String) msgO;// "nosubmit"
											// "checking""confirming""all"
				ColorStateList tvcolorenable = getResources().getColorStateList(
						R.color.greens);
				ColorStateList tvcolorunable = getResources().getColorStateList(
						R.color.white);

				if ("nosubmit".equals(mode)) {
					tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad);
					tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
				} else if ("checking".equals(mode)) {
					tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad);
					tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
				} else if ("confirming".equals(mode)) {
					tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad);
					tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
				} else if ("all".equals(mode)) {
					tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
					tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad);
				}

				break;

			default:
				break;
			}

		}
	};
	/**
	 * Only message 1, a successful category fetch, opens the menu; message 2 and any other value
	 * are ignored.
	 */
	private Handler vollerHandlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				seleVisible();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The list order must match the tab indices 0 to 3 used in onClick and by initoffest, because
	 * the pager shows these fragments by position.
	 */
	public void initFragment() {
		fragments = new ArrayList<Fragment>();
		NormalPersonDetailFragment fragmentone = new NormalPersonDetailFragment(
				"uncommitted");
		NormalPersonDetailFragment fragmenttwo = new NormalPersonDetailFragment(
				"audit");
		NormalPersonDetailFragment fragmentthree = new NormalPersonDetailFragment(
				"affirm");
		NormalPersonDetailFragment fragmentfour = new NormalPersonDetailFragment(
				"all");

		fragments.add(fragmentone);
		fragments.add(fragmenttwo);
		fragments.add(fragmentthree);
		fragments.add(fragmentfour);
	}

	/**
	 * The popup is dismissed after the launch, and its dismiss listener then closes the menu
	 * state.
	 */
	private void toApplyExpense(String type,String sortId) {
		Intent intent = new Intent(QiYePersonMainActivity.this,
				ApplyExpenseActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("sortId", sortId);
		startActivityForResult(intent, REQUESTCODE);
		pw.dismiss();
	}

	private void toAddBusiness() {
		startActivity(new Intent(QiYePersonMainActivity.this,
				AddBusinessActivity.class));
		seleVisible();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** A category list still on its way would open the menu on a window that is gone. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyRequestManager.cancelAll(TAG);
	}

	/**
	 * Fades in an image only the first time its URI loads successfully; the static synchronized
	 * list is shared by every instance and gains one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
