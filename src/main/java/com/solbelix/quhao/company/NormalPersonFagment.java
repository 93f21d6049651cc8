/*
 * Shows four tab labels over a ViewPager of four detail fragments, and slides a cursor image under
 * the tabs with translate animations when a tab is tapped or a page is selected. A plus button
 * fetches the company's receipt sorts over Volley. A Handler then rotates the button and opens a
 * popup grid of those sorts, and picking one starts the expense screen for that sort. Tab taps,
 * the page listener and initoffest share previson, currentposiyion, startdistance and
 * offsetdistance, so both indices must be updated before initoffest runs.
 */
package com.solbelix.quhao.company;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.GridAdapter;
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

/**
 * 个人的员工
 */
public class NormalPersonFagment extends Fragment implements View.OnClickListener {

    /**
     * Used as the Volley request tag in getReceiptVos.
     */
    private static final String TAG = NormalPersonFagment.class.getName();

    private TextView tv_tab_1, tv_tab_2, tv_tab_3, tv_tab_4;

    private ViewPager MyViewPager;
    private MyFragmentPageAdapter Pageradapter;

    private ArrayList<Fragment> fragments;
    private LinearLayout btn_back;
    private LinearLayout ll_main;

    private int choiceimgwith;

    private ImageView choiceimg;

    /**
     * X offset in pixels where the cursor now rests; it becomes the start of the next translate
     * animation.
     */
    private int startdistance;

    /**
     * Target X offset of the latest cursor animation.
     */
    private int offsetdistance;

    /**
     * Display width in pixels; one tab step is screenW / 4, so a 1080-pixel screen gives 270.
     */
    private int screenW;

    public PopupWindow pw;
    private LinearLayout ll_add_meau;
    private GridView gv_add_meau;

    private ValueAnimator anim = null;

    /**
     * True while the popup is meant to be open and the plus button rotated; toggled by seleVisible
     * and cleared by the dismiss listener and item clicks.
     */
    private boolean showAdd = false;

    private ImageView iv_add;
    private DisplayImageOptions options;
    
    
    private LinearLayout rl_add;

    private Context mContext;

    private final int REQUESTCODE = 1;

    /**
     * Previous and current page indices, 0 to 3, matching the order of fragments.
     */
    private int previson = 0;
    private int currentposiyion = 0;
    
    /**
     * Mode string set by each tab tap; the same strings are matched in changeMenuHandler.
     */
    private String choiceMode;

    /**
     * Starts empty and is replaced by the parsed list after each successful fetch.
     */
    private ArrayList<ReceiptVO> receiptvos = new ArrayList<ReceiptVO>();
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    /**
     * Kept across onCreateView calls, so the view tree and child fragments are built only once.
     */
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// 判断View是否存在，不存在则创建
	if (contentView != null) {
	    // The retained view may still belong to its old container. A view can have only one
	    // parent, so it is detached before being returned again.
	    ViewGroup parent = (ViewGroup) contentView.getParent();
	    if (parent != null) parent.removeView(contentView);
	    // On reuse the cursor restarts from 0, so initoffest slides it to currentposiyion *
	    // screenW / 4, e.g. page 2 on 1080 pixels gives 540; on page 0 it returns without
	    // animating.
	    previson = 0;
	    startdistance = 0;
	    offsetdistance = 0;
	    initoffest();
	} else {
	    contentView = inflater.inflate(R.layout.qiye_person_fragment_layoutsec, container, false);
	    
	    
		   // Loading, empty-URI and failed images all show no_logo; results are cached in memory
		   // and on disk for the grid adapter.
		   options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_logo)
					.showImageForEmptyUri(R.drawable.no_logo).showImageOnFail(R.drawable.no_logo)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.build();


	    // Order matters: views must be bound before InitWidth reads choiceimg, initoffest uses
	    // MyViewPager and initAnim targets iv_add; with both indices 0, this initoffest call
	    // returns early.
	    findViewByID();
	    initFragment();
	    InitWidth();
	    initoffest();
	    initAnim();
	    // Used later to inflate the popup's layout.
	    mContext = getActivity();
	    choiceMode = "checking";
	    // The pages are nested in this fragment, so they are managed by its child fragment
	    // manager.
	    Pageradapter = new MyFragmentPageAdapter(getChildFragmentManager(), fragments);
	    MyViewPager.setAdapter(Pageradapter);
	    MyViewPager.setCurrentItem(0);
	    MyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		    // Swipes take the same path as tab taps; initoffest then calls setCurrentItem for the
		    // page already shown.
		    previson = currentposiyion;
		    currentposiyion = position;
		    initoffest();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	    });
	}
	return contentView;
    }

    /****
     * @Description 初始化游标的大小距离
     */
    private void InitWidth() {
	// Width as declared in layout params, not a measured width.
	choiceimgwith = choiceimg.getLayoutParams().width;
	DisplayMetrics metrics = new DisplayMetrics();

	getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

	previson = 0;

	currentposiyion = 0;

	screenW = metrics.widthPixels;

	startdistance = 0;
    }
    
    /**
     * Receives fetch results on the main thread: 1 toggles the add menu, 2 shows a short error
     * toast.
     */
    private Handler vollerHandlerResult = new Handler() {
	public void handleMessage(android.os.Message msg) {
	    switch (msg.what) {
	    case 1:
		seleVisible();
		break;

	    case 2:
		Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
		break;
	    }

	};

    };

    public void getReceiptVos() {
	// The company id of the current account is appended as a query parameter.
	String url = YunyanConstant.HTTP_URL + "business/getSortList?"
		+ "companyId=" + BaseApplication.getInstance().accountInfo.getCompany();
	VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
	    @Override
	    public void requestSuccess(String response) {
		// A null or empty reply (per StringUtils.isNull), the literal "false", or "[]" counts as
		// no sorts; the old list is kept and message 2 is sent.
		if (StringUtils.isNull(response) || "false".equals(response)||"[]".equals(response)) {
		    vollerHandlerResult.sendEmptyMessage(2);
		    return;
		}
		receiptvos = ParseJson.coventReceiptList(response);
		vollerHandlerResult.sendEmptyMessage(1);
	    }

	    @Override
	    public void requestError(VolleyError error) {
		vollerHandlerResult.sendEmptyMessage(2);
	    }
	});
    }

    @SuppressLint("NewApi")
    private void seleVisible() {
	// Each call flips the state: forward rotates the button to 45 degrees and opens the popup,
	// backward reverses the rotation and dismisses it. The dismiss listener then sees showAdd
	// false and does not reverse again.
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

    public void initoffest() {
	// The cursor moves by the index difference times a quarter screen, e.g. from 3 to 1 on 1080
	// pixels: 810 - 2 * 270 = 270. Equal indices return with no animation and no page change.
	if (currentposiyion < previson) {
	    offsetdistance = startdistance - (previson - currentposiyion) * (screenW / 4);
	} else if (currentposiyion <= previson) {
	    return;
	} else {
	    offsetdistance = startdistance + (currentposiyion - previson) * (screenW / 4);
	}

	TranslateAnimation animation = new TranslateAnimation(startdistance, offsetdistance, 0, 0);
	// A TranslateAnimation does not move the view's layout, so fillAfter keeps the cursor drawn at
	// its end position, which startdistance then records.
	animation.setFillAfter(true);
	animation.setDuration(200);
	choiceimg.startAnimation(animation);

	startdistance = offsetdistance;
	// Keeps the pager in step when the move came from a tab tap.
	MyViewPager.setCurrentItem(currentposiyion);
    }

    /****
     * @Description 初始化界面控件
     */
    public void findViewByID() {
	tv_tab_1 = (TextView) contentView.findViewById(R.id.tv_tab_1);
	tv_tab_1.setOnClickListener(this);
	tv_tab_2 = (TextView) contentView.findViewById(R.id.tv_tab_2);
	tv_tab_2.setOnClickListener(this);
	tv_tab_3 = (TextView) contentView.findViewById(R.id.tv_tab_3);
	tv_tab_3.setOnClickListener(this);
	tv_tab_4 = (TextView) contentView.findViewById(R.id.tv_tab_4);
	tv_tab_4.setOnClickListener(this);
	MyViewPager = (ViewPager) contentView.findViewById(R.id.qiye_normalperson);
	choiceimg = (ImageView) contentView.findViewById(R.id.qiye_person_img_choice);
	choiceimg.setVisibility(View.VISIBLE);

	btn_back = (LinearLayout) contentView.findViewById(R.id.back_btn_layout);
	btn_back.setOnClickListener(this);
	ll_main = (LinearLayout) contentView.findViewById(R.id.ll_main);
	ll_add_meau = (LinearLayout) contentView.findViewById(R.id.ll_add_meau);
	gv_add_meau = (GridView) contentView.findViewById(R.id.gv_add_meau);
	iv_add = (ImageView) contentView.findViewById(R.id.iv_add);
	iv_add.setOnClickListener(this);
	rl_add = (LinearLayout) contentView.findViewById(R.id.rl_add);
	rl_add.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void showPopupWindow() {

	// The popup and its grid are built on the first call only and reused afterwards.
	if (pw == null) {
	    View v = View.inflate(mContext, R.layout.dialog_add_personal_input, null);
	    ColorDrawable dw = new ColorDrawable(Color.WHITE);
	    pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // 设置背景，只有设置了这个才可以点击外边和BACK消失
	    pw.setBackgroundDrawable(dw);
	    // The height equals rl_add's top offset in its parent, so with the offset below the popup
	    // ends at rl_add's top edge.
	    pw.setHeight(rl_add.getTop());
	    pw.setAnimationStyle(R.style.PopupWindowAnimStyle);
	    // 设置可触摸弹出框
	    pw.setTouchable(true);
	    // Focusable so the back key can dismiss the popup.
	    pw.setFocusable(true);
	    // 设置点击外边不可消失
	    pw.setOutsideTouchable(false);
	    pw.setClippingEnabled(false);
	    pw.setSplitTouchEnabled(true);
	    pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		    // Covers every way of dismissing the popup, so that the plus button rotates back and
		    // the next tap opens the popup again; where the rotation was already reversed
		    // (showAdd false), it is not reversed twice.
		    if (showAdd) anim.reverse();
		    showAdd = false;
		}
	    });
	    // Rebinds gv_add_meau to the grid inside the popup, replacing the one found in the
	    // fragment layout.
	    gv_add_meau = (GridView) v.findViewById(R.id.gv_add_meau);
	    gv_add_meau.setAdapter(new GridAdapter(getActivity() , receiptvos, options, animateFirstListener));
	    gv_add_meau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // Rotation is reversed and showAdd cleared before toApplyExpense dismisses the popup,
		    // so the dismiss listener does not reverse a second time.
		    anim.reverse();
		    showAdd = false;
		    // 跳到申请报销界面
		    toApplyExpense(receiptvos.get(position).getTypeName(), receiptvos.get(position).getId());
		}
	    });
	}
	if (!pw.isShowing()) {
	    // showAsDropDown places the popup below rl_add; shifting it up by top + height moves its
	    // top edge to rl_add's parent top, e.g. top 1600 and height 120 give an offset of -1720.
	    pw.showAsDropDown(rl_add, 0, -rl_add.getTop() - rl_add.getHeight());
	}
    }

    @SuppressLint("NewApi")
    private void initAnim() {
	// Runs from 0 to 1 over 500 ms at constant speed; reverse plays back from the current point.
	anim = ValueAnimator.ofFloat(0f, 1f);
	anim.setTarget(iv_add);
	anim.setDuration(500);
	anim.setInterpolator(new LinearInterpolator());
	anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    // 按动画进度旋转加号按钮，最多45度
	    @Override
	    public void onAnimationUpdate(ValueAnimator animation) {
		// 0-1
		float point = (Float) animation.getAnimatedValue();
		// Progress 0.5 gives a rotation of 22.5 degrees.
		iv_add.setRotation(45 * point);
	    }
	});
    }

    /****
     * @Description 初始化按钮效果
     */
    @Override
    public void onClick(View v) {
	// Each tab case saves the old index before setting the new one, since initoffest needs both.
	switch (v.getId()) {
	case R.id.back_btn_layout:
	    getActivity().finish();
	    break;
	case R.id.tv_tab_1:// 待提交
	    previson = currentposiyion;
	    currentposiyion = 0;
	    choiceMode="nosubmit";
	    initoffest();

	    break;
	case R.id.tv_tab_2:// 审核中
	    previson = currentposiyion;
	    currentposiyion = 1;
	    choiceMode="checking";
	    initoffest();
	    break;
	case R.id.tv_tab_3:// 待确认
	    previson = currentposiyion;
	    currentposiyion = 2;
	    choiceMode="affirm";
	    initoffest();
	    break;
	case R.id.tv_tab_4:// 全部
	    previson = currentposiyion;
	    currentposiyion = 3;
	    choiceMode="all";
	    initoffest();
	    break;
	case R.id.iv_add:
	    // Every tap fetches the sorts again; the menu toggles only when the reply reaches the
	    // handler.
	    getReceiptVos();
	    break;
	default:
	    break;
	}
    }

    /****
     * @Description 初始化Fragment
     */
    public void initFragment() {
	fragments = new ArrayList<Fragment>();

	// Order sets the page index of each fragment and must match tabs 0 to 3.
	NormalPersonDetailFragment fragmentone = new NormalPersonDetailFragment("uncommitted");
	NormalPersonDetailFragment fragmenttwo = new NormalPersonDetailFragment("audit");
	NormalPersonDetailFragment fragmentthree = new NormalPersonDetailFragment("affirm");
	NormalPersonDetailFragment fragmentfour = new NormalPersonDetailFragment("all");

	fragments.add(fragmentone);

	fragments.add(fragmenttwo);

	fragments.add(fragmentthree);

	fragments.add(fragmentfour);

    }

    // 跳到申请报销界面
    private void toApplyExpense(String type, String sortId) {
	Intent intent = new Intent(getActivity(), ApplyExpenseActivity.class);
	// Carries the chosen sort's type name and id to the expense screen.
	intent.putExtra("TYPE", type);
	intent.putExtra("sortId", sortId);
	startActivityForResult(intent, REQUESTCODE);
	// showAdd is already false here, so the dismiss listener leaves the rotation alone.
	pw.dismiss();
    }

    // 跳到添加商务界面
    private void toAddBusiness() {
	Intent intent = new Intent(getActivity(), AddBusinessActivity.class);
	startActivity(intent);
	// Toggles the add menu through the same path as a fetched result.
	seleVisible();
    }
    
    
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all instances; URIs are added and never
		 * removed, so each image fades in only the first time it is shown in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	

	
	@SuppressLint("ResourceAsColor")
	protected Handler changeMenuHandler = new Handler()
	    {
		public void handleMessage(android.os.Message msg)
		{
	
		    switch (msg.what)
		    {
		    // 切换选中的标签背景
		    case 200:
			Object msgO=msg.obj;
			if(msgO!=null&&msgO instanceof String){
			    String mode  = (String)msgO;
			    
			      
			      ColorStateList greenColor = getResources().getColorStateList(R.color.greens);
			      ColorStateList whiteColor = getResources().getColorStateList(R.color.white);
	
			    if("nosubmit".equals(mode)){
				tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad);
				tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
				tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
				tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
			}
		    else if("checking".equals(mode)){
		    	tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad);
		    	tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    }else if("affirm".equals(mode)){
		    	tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad);
		    	tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    }else if("all".equals(mode)){
		    	tv_tab_1.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_2.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_3.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
		    	tv_tab_4.setBackgroundResource(R.drawable.icon_hone_stat_rad);
		    }
	
			  
			}
			break;
	
		     default :
	                break;
		    }
	    
		};
    
	    };

    @Override
    public void onResume() {
	super.onResume();
    }

}
