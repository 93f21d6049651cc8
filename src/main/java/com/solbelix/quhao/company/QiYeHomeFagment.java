/*
 * A home screen with four tabs (total, years, months, days) over a ViewPager of four fragments,
 * and an indicator image that slides under the selected tab. Tab taps and page swipes both record
 * the old and new index in previson and currentposiyion, then call initoffest. initoffest animates
 * the indicator by a quarter of the screen width per tab step and moves the pager to match. The
 * calendar icon opens a date picker that writes the chosen date into BaseApplication's shared
 * currenttime and sends a broadcast. changeMenuHandler highlights one tab's background for a mode
 * string sent as message 200.
 */
package com.solbelix.quhao.company;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.fragment.MyFragmentStatePagerAdapter;
import com.solbelix.quhao.util.tool.ScreenInfo;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.wheel.WheelMain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QiYeHomeFagment extends Fragment implements View.OnClickListener {
	private View contentView;
	private ViewPager qiye_receipt; 
	private ArrayList<Fragment> fragmentList;
	private MyFragmentStatePagerAdapter mAdapter;
	/**
	 * Index of the tab selected before the latest change; together with currentposiyion it decides
	 * how far the indicator moves.
	 */
	private int previson = 0;
	private int screenW;
	public int currentposiyion = 0;
	private TextView total,years,mounths,days;
	private ImageView choiceimg,img_choice;
	/**
	 * X offset where the indicator's last animation ended, which is the start of the next one.
	 */
	private int startdistance;
	private LinearLayout btn_back;
	private int offsetdistance;
	private TextView tv_person;
	private int choiceimgwith;
	private int index;
	private String choiceMode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (contentView != null) {     
            ViewGroup parent = (ViewGroup) contentView.getParent();  
            if (parent != null) parent.removeView(contentView);  
            // On reuse the indicator state is reset to the left edge while currentposiyion is
            // kept, so initoffest redraws from 0. For example, on tab 2 with screenW 1080 it
            // animates from 0 to 540, and on tab 0 it returns at once.
            previson = 0;
            startdistance = 0;
            offsetdistance = 0;
            initoffest();
        } else {  
        	contentView
			= inflater.inflate(R.layout.qiye_home_fragment_layout, container, false);
			findViewByID();
			InitWidth();
			initViewPager();
			choiceMode = "total";
        }  
		return contentView; 	
	}
	
	public void findViewByID(){
		total = (TextView) contentView.findViewById(R.id.qiye_home_total);
		total.setOnClickListener(this);
		years = (TextView) contentView.findViewById(R.id.qiye_home_years);
		years.setOnClickListener(this);
		mounths=(TextView) contentView.findViewById(R.id.qiye_home_mounths);
		mounths.setOnClickListener(this);
		days=(TextView) contentView.findViewById(R.id.qiye_home_days);
		days.setOnClickListener(this);
		choiceimg = (ImageView) contentView.findViewById(R.id.qiye_home_img_choice);
		qiye_receipt = (ViewPager) contentView.findViewById(R.id.qiye_receipt);
		btn_back = (LinearLayout) contentView.findViewById(R.id.btn_back_layout);
		btn_back.setOnClickListener(this);
		tv_person = (TextView) contentView.findViewById(R.id.qiye_home_tv_person);
		tv_person.setOnClickListener(this);
		img_choice = (ImageView) contentView.findViewById(R.id.img_time_change);
		img_choice.setOnClickListener(this);
	}
	
	/**
	 * Only the screen width is needed, because initoffest treats each tab slot as screenW/4 pixels
	 * wide.
	 */
	private void InitWidth(){
		choiceimgwith = choiceimg.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		previson = 0;
		currentposiyion = 0;
		screenW = dm.widthPixels;
		startdistance = 0;
	}
	private void initViewPager(){
		initALLFragment();
		mAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager(), fragmentList);
		qiye_receipt.setAdapter(mAdapter);
		qiye_receipt.setCurrentItem(0);
		// Swipes arrive here. After a tap, setCurrentItem in initoffest fires this again with
		// position equal to currentposiyion, so both indexes match and initoffest returns without
		// a second animation.
		qiye_receipt.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				previson = currentposiyion;
				currentposiyion = position;
				// The date picker icon is hidden on the total page and shown on the other three.
				if(currentposiyion==0){
					img_choice.setVisibility(View.GONE);
				}else{
					img_choice.setVisibility(View.VISIBLE);
				}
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
	private void initALLFragment(){
		fragmentList = new ArrayList<Fragment>();
		QiYeMainTotalFragment fragment1 
				= new QiYeMainTotalFragment();
		// Pages 1 to 3 share one fragment class, told apart by the argument 0, 1 or 2, and the
		// list order must match the tab indices 0 to 3 used by onClick.
		QiYeMainYearFragment fragment2 = new QiYeMainYearFragment(0);
		QiYeMainYearFragment fragment3 = new QiYeMainYearFragment(1);
		QiYeMainYearFragment fragment4 = new QiYeMainYearFragment(2);
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		fragmentList.add(fragment4);
	}
	/**
	 * 将指示条移动到当前选中的标签并切换页面
	 */
	public void initoffest(){
		// The indicator moves a quarter of the screen per tab step, rounded down by integer
		// division. Example: screenW 1080, previson 3, currentposiyion 1 and startdistance 810
		// give 810 - 2*270 = 270.
		if(currentposiyion<previson){
			offsetdistance = startdistance-(previson-currentposiyion)*(screenW/4);
		}else if(currentposiyion>previson){
			offsetdistance = startdistance+(currentposiyion-previson)*(screenW/4);
		}else{
			// When the index is unchanged there is no animation and no page change.
			return;
		}
		TranslateAnimation translateAnimation  =
				new TranslateAnimation(startdistance,offsetdistance,0,0);
		// A TranslateAnimation does not move the view's layout, so fill-after keeps the indicator
		// drawn at its end point until the next animation starts from there.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		choiceimg.startAnimation(translateAnimation);
		// The end point is recorded so the next move starts where this one stopped.
		startdistance = offsetdistance;
		qiye_receipt.setCurrentItem(currentposiyion);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_layout:
			getActivity().finish();
			break;
		case R.id.qiye_home_tv_person:
			startActivity(new Intent(getActivity(),QiYePersonMainActivity.class));
			break;
		// Each tab tap saves the current index as previson, picks the new index and mode, and lets
		// initoffest move both the indicator and the pager.
		case R.id.qiye_home_total:
			previson = currentposiyion;
			currentposiyion = 0;
			choiceMode = "total";
			initoffest();
			break;
		case R.id.qiye_home_years:
			previson = currentposiyion;
			currentposiyion = 1;
			choiceMode = "years";
			initoffest();
			break;
		case R.id.qiye_home_mounths:
			previson = currentposiyion;
			currentposiyion = 2;
			choiceMode = "mounths";
			initoffest();
			break;
		case R.id.qiye_home_days:
			previson = currentposiyion;
			currentposiyion = 3;
			choiceMode = "days";
			initoffest();
			break;
		case R.id.img_time_change:
			MyshowDialog();
			break;

		default:

			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void MyshowDialog() {
		View timePickerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		final WheelMain wheelMain = new WheelMain(timePickerView);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// The shared date is held as strings, and a non-numeric value throws
		// NumberFormatException. The month is passed one lower, so a stored "5" becomes 4.
		int year = Integer.parseInt(BaseApplication.getInstance().currenttime.Years);
		int month = Integer.parseInt(BaseApplication.getInstance().currenttime.Months)-1;
		int day = Integer.parseInt(BaseApplication.getInstance().currenttime.Days);
		wheelMain.initDateTimePicker(year, month, day);
		final MyAlertDialog dialog = new MyAlertDialog(getActivity())
				.builder()
				.setTitle("请选择查看日期")
				.setView(timePickerView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker's time is split on "-", and the first three parts are stored
				// unchanged as year, month and day. Fewer than three parts throws
				// ArrayIndexOutOfBoundsException.
				String[] strings = (wheelMain.getTime()).split("-");
				BaseApplication.getInstance().currenttime.setYears(strings[0]);
				BaseApplication.getInstance().currenttime.setMonths(strings[1]);
				BaseApplication.getInstance().currenttime.setDays(strings[2]);
				// The broadcast carries no extras, so the new date is available only through
				// BaseApplication's currenttime.
				Intent intent = new Intent("com.solbelix.quhao.company.qiyemianyear_year");
				getActivity().sendBroadcast(intent);
			}
		});
		dialog.show();
	}

	
	/**
	 * 根据选中的模式切换各标签的背景
	 */
	@SuppressLint("ResourceAsColor") protected Handler changeMenuHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==200){
				Object msgO = msg.obj;
				if(msgO==null||!(msgO instanceof String )){
					return;
				}
				String mode = (String) msgO;
				getResources().getColorStateList(R.color.greens);
				getResources().getColorStateList(R.color.white);
				if("total".equals(mode)){
					total.setBackgroundResource(R.drawable.icon_hone_stat_rad);
					years.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					mounths.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					days.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
				}else if("years".equals(mode)){
					total.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					years.setBackgroundResource(R.drawable.icon_hone_stat_rad);
					mounths.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					days.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
				}else if("mounths".equals(mode)){
					total.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					years.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					mounths.setBackgroundResource(R.drawable.icon_hone_stat_rad);
					days.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
				}else if("days".equals(mode)){
					total.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					years.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					mounths.setBackgroundResource((R.drawable.icon_hone_stat_rad_normal));
					days.setBackgroundResource(R.drawable.icon_hone_stat_rad);
				}
			}
		};
	};
}
