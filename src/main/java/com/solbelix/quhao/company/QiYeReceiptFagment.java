/*
 * Hosts a four-page ViewPager of receipt lists under five tab labels. An indicator image slides a
 * quarter of the screen width per page, and a start/ok/cancel confirmation bar talks to the child
 * pages through broadcasts. Tab clicks and swipes both set previson and currentposiyion and then
 * call initoffest, which animates the indicator and keeps the pager in step. The inflated view is
 * cached and reused across onCreateView calls, so setup, including receiver registration, runs
 * once per fragment instance. Each resume asks the server whether this auditor is the last level,
 * and the answer gates the start icon on page 1.
 */
package com.solbelix.quhao.company;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.fragment.MyFragmentStatePagerAdapter;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;

public class QiYeReceiptFagment extends Fragment implements View.OnClickListener {
    /**
     * The four child pages in pager order; the nosubmit and checking tabs both select page 0, so
     * five tabs map onto four pages.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Cached root view; non-null means setup already ran, and onDestroy relies on that to decide
     * whether the receiver was registered.
     */
    private View contentView;
    private int index;
    private TextView nosubmit, checking, passed, confirming, checked;
    private ViewPager MyViewPager;
    /**
     * Previous and current page index; initoffest reads their difference to decide how far and
     * which way to move the indicator, so both must be set before it is called.
     */
    private int previson = 0, currentposiyion = 0;
    private ImageView choiceimg;
    private MyFragmentStatePagerAdapter Pageradapter;
    /**
     * startdistance is the indicator's current x translation in pixels and offsetdistance the end
     * point of the latest animation; screenW divided by 4 is the step per page.
     */
    private int choiceimgwith, screenW, startdistance, offsetdistance;
    private String choiceMode;                   //当前fragment类型
    private LinearLayout btn_back;
    private TextView auditor_cancel, auditor_ok;
    private ImageView auditor_start;
    private static final String TAG = QiYeReceiptFagment.class.getName();
    /**
     * Set by getAuditorFowLevel to "last" or "hasnext"; it stays empty until a response with a key
     * other than "null" arrives.
     */
    private String flag = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: the cached view is detached from its old parent, since a view can have only
        // one parent. The indicator state is then reset to the left edge, so initoffest animates
        // it back out to the retained current page; with currentposiyion 0 initoffest returns
        // early and nothing moves.
        if (contentView != null) {
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if (vg != null) {
                vg.removeView(contentView);
            }
            previson = 0;
            startdistance = 0;
            offsetdistance = 0;
            initoffest();
        } else {
            // First creation: views must be found before InitWidth reads the indicator's layout
            // params, and fragments must exist before the adapter is built.
            contentView = inflater.inflate(R.layout.qiye_receipt_fragment_layout, container, false);
            findViewByID();
            initFragment();
            InitWidth();
            initoffest();
            registerBoradcastReceiver();
            choiceMode = "checking";
            Pageradapter = new MyFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
            MyViewPager.setAdapter(Pageradapter);
            MyViewPager.setCurrentItem(0);
            MyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Swipe path: record the move before initoffest so the indicator follows the
                    // swipe.
                    previson = currentposiyion;
                    currentposiyion = position;
                    initoffest();
                    // The start icon shows only on page 1, and only once the server has said this
                    // auditor is the last level. Because the flag is read here, a later response
                    // takes effect on the next page change.
                    if (currentposiyion == 1 && "last".equals(flag)) {
                        auditor_start.setVisibility(View.VISIBLE);
                    } else {
                        auditor_start.setVisibility(View.GONE);
                    }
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

    /**
     * Captures the indicator's layout width and the screen width in pixels, and resets the page
     * indices and translation to page 0.
     */
    private void InitWidth() {
        choiceimgwith = choiceimg.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        previson = 0;
        currentposiyion = 0;
        screenW = dm.widthPixels;
        startdistance = 0;
    }

    /**
     * Moves the indicator by the page difference times a quarter of the screen width, then selects
     * that page in the pager. Example with screenW 1080: from page 0 to 2 it animates 0 to 540,
     * then back to page 1 it animates 540 to 270. Equal indices return before any animation or
     * page change.
     */
    public void initoffest() {
        if (currentposiyion < previson) {
            offsetdistance = startdistance - (previson - currentposiyion) * (screenW / 4);
        } else if (currentposiyion > previson) {
            offsetdistance = startdistance + (currentposiyion - previson) * (screenW / 4);
        } else {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(startdistance, offsetdistance, 0, 0);
        // fillAfter keeps the image at the end position, because a view animation moves only its
        // drawing, not its layout; the next animation starts from startdistance.
        animation.setFillAfter(true);
        animation.setDuration(100);
        choiceimg.startAnimation(animation);
        // Remember the end point so the next move starts where this one finished.
        startdistance = offsetdistance;
        MyViewPager.setCurrentItem(currentposiyion);
    }

    /**
     * The message is sent with no delay, so the lock lasts only until the handler's looper runs
     * it, which drops clicks delivered in between.
     */
    private final int UNLOCK_CLICK = 1000;               //解锁点击停顿，防止重复点击

    /**
     * Click lock set in onClick and cleared by unlockHandler.
     */
    private boolean isClick = false;
    private Handler unlockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UNLOCK_CLICK://解除点击锁
                    isClick = false;
                    break;
            }
        }
    };

    private Handler vollerResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    /**
     * @des 接受广播，恢复发布控件的显示
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent when a child page confirms; resets the bar to show only the start icon without
            // broadcasting anything back.
            if (intent.getAction().equals("action.quhao.auditor_confirm_child_ok")) {
                showOrHideView("childok");
            }
        }
    };

    //注册广播接收器
    public void registerBoradcastReceiver() {
        // Registered on the host activity, so it must be unregistered against the same activity in
        // onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.quhao.auditor_confirm_child_ok");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Message 200 carrying a tab mode string gives that tab the selected background and every
     * other tab the normal one; unknown strings and non-string payloads change nothing.
     */
    @SuppressLint("ResourceAsColor")
    protected Handler changeMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    Object msgO = msg.obj;
                    if (msgO != null && msgO instanceof String) {
                        getResources().getColorStateList(R.color.greens);
                        getResources().getColorStateList(R.color.white);
                        String mode = (String) msgO;
                        if ("nosubmit".equals(mode)) {
                            nosubmit.setBackgroundResource(R.drawable.icon_hone_stat_rad);
                            checking.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            passed.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            confirming.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checked.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                        } else if ("checking".equals(mode)) {
                            nosubmit.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checking.setBackgroundResource(R.drawable.icon_hone_stat_rad);
                            passed.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            confirming.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checked.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                        } else if ("passed".equals(mode)) {
                            nosubmit.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checking.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            passed.setBackgroundResource(R.drawable.icon_hone_stat_rad);
                            confirming.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checked.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                        } else if ("confirming".equals(mode)) {
                            nosubmit.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checking.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            passed.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            confirming.setBackgroundResource(R.drawable.icon_hone_stat_rad);
                            checked.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                        } else if ("checked".equals(mode)) {
                            nosubmit.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checking.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            passed.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            confirming.setBackgroundResource(R.drawable.icon_hone_stat_rad_normal);
                            checked.setBackgroundResource(R.drawable.icon_hone_stat_rad);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Binds the five tabs, pager, indicator and confirmation bar from contentView, so it needs the
     * inflated view, and routes every clickable one to onClick.
     */
    public void findViewByID() {

        nosubmit = (TextView) contentView.findViewById(R.id.qiye_receipt_no_submit);
        nosubmit.setOnClickListener(this);
        checking = (TextView) contentView.findViewById(R.id.qiye_receipt_checking);
        checking.setOnClickListener(this);
        passed = (TextView) contentView.findViewById(R.id.qiye_receipt_passed);
        passed.setOnClickListener(this);
        confirming = (TextView) contentView
                .findViewById(R.id.qiye_receipt_confirming);
        confirming.setOnClickListener(this);
        checked = (TextView) contentView.findViewById(R.id.qiye_receipt_checked);
        checked.setOnClickListener(this);
        MyViewPager = (ViewPager) contentView.findViewById(R.id.qiye_receipt);
        choiceimg = (ImageView) contentView.findViewById(R.id.qiye_receipt_img_choice);
        choiceimg.setVisibility(View.VISIBLE);
        btn_back = (LinearLayout) contentView.findViewById(R.id.back_btn_layout);
        btn_back.setOnClickListener(this);
        auditor_cancel = (TextView) contentView.findViewById(R.id.auditor_confirm_cancel);
        auditor_cancel.setOnClickListener(this);
        auditor_ok = (TextView) contentView.findViewById(R.id.auditor_confirm_ok);
        auditor_ok.setOnClickListener(this);
        auditor_start = (ImageView) contentView.findViewById(R.id.auditor_confirm_start);
        auditor_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case sends the unlock message after its work, so each handled click releases the
        // lock on the next looper turn.
        if (!isClick) {
            isClick = true;
            switch (v.getId()) {
                case R.id.back_btn_layout:
                    getActivity().finish();
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                case R.id.auditor_confirm_start:
                    showOrHideView("start");
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                case R.id.auditor_confirm_ok:
                    showOrHideView("ok");
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                case R.id.auditor_confirm_cancel:
                    showOrHideView("cancel");
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                // The nosubmit and checking tabs both target page 0; they differ only in
                // choiceMode.
                case R.id.qiye_receipt_no_submit: {
                    previson = currentposiyion;
                    currentposiyion = 0;
                    choiceMode = "nosubmit";
                    initoffest();
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                }
                case R.id.qiye_receipt_checking: {
                    previson = currentposiyion;
                    currentposiyion = 0;
                    choiceMode = "checking";
                    initoffest();
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                }
                case R.id.qiye_receipt_passed: {
                    previson = currentposiyion;
                    currentposiyion = 1;
                    choiceMode = "passed";
                    initoffest();
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                }
                case R.id.qiye_receipt_confirming: {
                    previson = currentposiyion;
                    currentposiyion = 2;
                    choiceMode = "confirming";
                    initoffest();
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                }
                case R.id.qiye_receipt_checked: {
                    previson = currentposiyion;
                    currentposiyion = 3;
                    initoffest();
                    choiceMode = "checked";
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                    break;
                }
            }
        }
    }


    /**
     * 设置发布流程的控件
     *
     * @param type
     */
    public void showOrHideView(String type) {
        // cancel and ok restore the start icon, hide the buttons and broadcast their own action.
        // start does the reverse and broadcasts the plain confirm action. childok only restores
        // the icon, because it answers a broadcast and must not send one back; any other type does
        // nothing.
        if ("cancel".equals(type)) {
            auditor_start.setVisibility(View.VISIBLE);
            auditor_cancel.setVisibility(View.GONE);
            auditor_ok.setVisibility(View.GONE);
            Intent intent_cancel = new Intent("action.quhao.auditor_confirm_cancel");
            getActivity().sendBroadcast(intent_cancel);
        } else if ("ok".equals(type)) {
            auditor_start.setVisibility(View.VISIBLE);
            auditor_cancel.setVisibility(View.GONE);
            auditor_ok.setVisibility(View.GONE);
            Intent intent_ok = new Intent("action.quhao.auditor_confirm_ok");
            getActivity().sendBroadcast(intent_ok);
        } else if ("start".equals(type)) {
            auditor_start.setVisibility(View.GONE);
            auditor_cancel.setVisibility(View.VISIBLE);
            auditor_ok.setVisibility(View.VISIBLE);
            Intent intent_start = new Intent("action.quhao.auditor_confirm");
            getActivity().sendBroadcast(intent_start);
        } else if ("childok".equals(type)) {
            auditor_start.setVisibility(View.VISIBLE);
            auditor_cancel.setVisibility(View.GONE);
            auditor_ok.setVisibility(View.GONE);
        }
    }

    //中间的内容区的4个Fragment
    public void initFragment() {
        // The order here is the page order, with QiYeCheckFagment at 0, then passed, confirming
        // and checked, matching the page indices set in onClick.
        fragments = new ArrayList<Fragment>();
        QiYeCheckFagment fragmenttwo = new QiYeCheckFagment();
        ReceiptItemPassedFragment fragmentthree = new ReceiptItemPassedFragment();
        ReceiptItemConfirmingFragment fragmentfour = new ReceiptItemConfirmingFragment();
        ReceiptItemCheckedFragment fragmentfive = new ReceiptItemCheckedFragment();
        fragments.add(fragmenttwo);
        fragments.add(fragmentthree);
        fragments.add(fragmentfour);
        fragments.add(fragmentfive);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once, with the first view, for the life of the fragment.
        if (contentView != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queried on every resume so the start-icon flag follows changes to the auditor's
        // level.
        getAuditorFowLevel();
    }

    /**
     * 判定审计员的下一层是否存在
     */
    public void getAuditorFowLevel() {
        // The company id and auditor flow level come from the shared account info on the
        // application instance.
        String url = YunyanConstant.HTTP_URL + "business/getNextApprover?companyId=" + BaseApplication.getInstance().accountInfo.getCompany() + "&auditorFlowLevel=" + BaseApplication.getInstance().accountInfo.getAuditorFlowLevel();
        VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
            @Override
            public void requestSuccess(String response) {
                ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
                // A key of "null" leaves flag as it was; "last" marks the final level, and any
                // other key counts as having a next approver. Errors are ignored, so flag also
                // stays unchanged then.
                if (!errorVO.key.equals("null")) {
                    if (errorVO.key.equals("last")) {
                        flag = "last";
                    } else {
                        flag = "hasnext";
                    }
                }

            }

            @Override
            public void requestError(VolleyError volleyError) {

            }
        });
    }
}
