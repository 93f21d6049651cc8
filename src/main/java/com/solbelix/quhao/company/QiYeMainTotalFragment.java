/*
 * Shows the company ledger total inside an animated round progress bar. onResume requests the
 * expense report for all dates, keeps the parsed total in toatalmoney and posts message 1 to
 * volleyHandler, which redraws the bar. Two date fields open a wheel picker seeded from their
 * yyyy-MM-dd text, and confirming a date writes it back and replays the animation. One button
 * opens the invite screen, and the other opens audit settings only for the admin level, showing a
 * notice otherwise.
 */
package com.solbelix.quhao.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.PreferencesUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.RoundProgressBar;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.wheel.ScreenInfo;
import com.solbelix.quhao.view.wheel.WheelMain;
import com.solbelix.quhao.vo.AuditVoOld;
import com.solbelix.quhao.vo.ExpenseReportAllVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 账本首页汇总界面
 */
public class QiYeMainTotalFragment extends Fragment  implements
		View.OnClickListener {
	private static final String TAG = QiYeMainTotalFragment.class.getName();
	private View contentView;
	private RoundProgressBar rpb;
	private TextView tv_date_start, tv_date_end; // 时间选择
	private int width;
	private int progress;
	
	private Button btn_go_inveter;//邀请好友
	private Button btn_go_reset;//设置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in contentView, so on later calls findView and initListener
		// are skipped and the same widgets and listeners stay in use.
		if (contentView != null) { // 如果contentView != null，则表示已经创建过一次前端组件，
									// 需要把它从parent中移除就可以重新使用了。
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) vg.removeView(contentView);

		} else { // 首次创建
			contentView = inflater.inflate(
					R.layout.fragment_yiqi_main_total, container, false);
			findView();
			initListener();

		}
		return contentView;
	}

	protected void reFreshUI() {
		try {
			initRoundProgressBar();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		rpb = (RoundProgressBar) contentView.findViewById(R.id.rpb);
		tv_date_start = (TextView) contentView
				.findViewById(R.id.tv_date_start);
		tv_date_end = (TextView) contentView.findViewById(R.id.tv_date_end);
		btn_go_inveter = (Button) contentView.findViewById(R.id.btn_go_inviter);
		btn_go_inveter.setOnClickListener(this);
		btn_go_reset = (Button) contentView.findViewById(R.id.btn_go_reset);
		btn_go_reset.setOnClickListener(this);
	}

	/**
	 * 初始化圆形进度条
	 * 
	 * @throws ParseException
	 */
	private void initRoundProgressBar() throws ParseException {
		// A max of 360 filled in steps of 2 every 10 ms takes 180 steps, about 1.8 seconds per
		// animation.
		rpb.setMax(360);
		rpb.setShowWord("￥" + toatalmoney);
		// Every refresh fills the bar again from empty.
		progress = 0;
		rpb.setProgress(progress);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// 逐步推进进度条直到满格
					while (rpb.getProgress() < rpb.getMax()) {
						progress += 2;
						rpb.setProgress(progress);
						Thread.sleep(10);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 数据初始化
	 */
	private SparseArray<Float> initData() {
		// Every month key 1 to 12 starts at 0 so amounts can be added to an existing value.
		SparseArray<Float> data = new SparseArray<Float>();
		for (int i = 1; i <= 12; i++) {
			data.put(i, 0f);

		}
		// With no stored audit list the whole result is null rather than twelve zeros, so callers
		// must check for null.
		if (PreferencesUtil.getAudit(getActivity()) == null) {
			data = null;

		} else {
			for (AuditVoOld vo : PreferencesUtil.getAudit(getActivity())) {
				// Only entries in states 2, 3 or 4 are summed; each amount is parsed from its
				// money string and added to the month taken from its date.
				if (vo.getState() == 2 || vo.getState() == 3
						|| vo.getState() == 4) {
					int month = Integer.parseInt(spanString(vo.getDate()));
					Float value = data.get(month);
					data.delete(month);
					data.put(month, value + Float.parseFloat(vo.getMoney_s()));
				}

			}
		}

		return data;
	}

	/**
	 * 从字符串中获取月份
	 */
	private String spanString(String date) {
		// Keeps the characters between the first and second '-', so a value shaped YYYY-MM-DD
		// yields MM, whose leading zero parseInt drops; with no '-' the result is empty.
		StringBuffer buf = new StringBuffer();
		int reg = 0;
		for (int i = 0; i < date.length(); i++) {
			if ('-' == date.charAt(i)) {
				reg++;
			} else if (reg == 1) {
				buf.append(date.charAt(i));
			}
		}

		return buf.toString();
	}

	private void initListener() {
		tv_date_start.setOnClickListener(this);
		tv_date_end.setOnClickListener(this);
	}

	private void showDialog(final boolean isStartDate) throws ParseException {
		View timepickerview1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		final WheelMain wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		if (isStartDate) {
			// The field text must match yyyy-MM-dd, otherwise parse throws ParseException, which
			// onClick catches and prints without opening the dialog.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(tv_date_start
					.getText().toString()));
		} else {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(tv_date_end
					.getText().toString()));
		}
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DATE);

		wheelMain.initDateTimePicker(year1, month1, day1);

		MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
				.setTitle("请选择日期").setView(timepickerview1)
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		// Confirming stores the picked time in whichever field opened the dialog and restarts the
		// bar animation; the total is not requested again.
		dialog.setPositiveButton("确认", new View.OnClickListener() {
			public void onClick(View v) {

				if (isStartDate) {
					tv_date_start.setText(wheelMain.getTime());

				} else {
					tv_date_end.setText(wheelMain.getTime());
				}
				try {
					initRoundProgressBar();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		getExpenseReportVOList();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date_start:// 开始时间
			try {
				showDialog(true);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		case R.id.tv_date_end:// 结束时间
			try {
				showDialog(false);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.btn_go_inviter://点击邀请好友
			startActivity(new Intent(getActivity(), InviteEmployeeActivity.class));
			break;
			
		case R.id.btn_go_reset://设置
			// Only the exact level string admin opens settings; calling equals on the literal also
			// sends a null level to the notice.
			String level = BaseApplication.getInstance().accountInfo.getLevel();
			if("admin".equals(level)){
				startActivity(new Intent(getActivity(), QiyeSettingAuditways.class));
			}else{
			
				showDialog("您暂时未拥有该设置权限");
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Built during field initialization, the handler is bound to the looper of the thread that
	 * constructs the fragment; messages 1 and 3 both redraw.
	 */
	private Handler volleyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				reFreshUI();//刷新界面
				break;
			
			case 3:
				reFreshUI();
				break;	

			default:
				break;
			}
		}
	};
	private ArrayList<ExpenseReportAllVO>  data = new ArrayList<ExpenseReportAllVO>();//账本全部明细
	private float toatalmoney = 0;//账本总金额
		public void getExpenseReportVOList() {
			// The all value requests the report without a date range, unlike the year fragment,
			// which also sends dateTime.
			String date = "all";
			String url = YunyanConstant.HTTP_URL + "business/getExpenseReport?"
					+ "companyId=" + BaseApplication.getInstance().accountInfo.getCompany()
					+ "&date=" + date
					;
			VolleyRequestManager.getString(url, TAG,
					new StringRequestListener() {
						@Override
						public void requestSuccess(String response) {
							// A response whose error key is failed leaves toatalmoney unchanged,
							// yet message 1 is still sent so the bar replays with the last total;
							// a request error sends nothing.
							if ("failed"
									.equals(ApplicationTools
											.volleyErrorVO(response).key)) {
								//当没有查询对条件的审批后台会返回null数据
							} else {
								toatalmoney = ParseJson.getExpenseReportMian(response);
							}
							volleyHandler.sendEmptyMessage(1);

						}

						@Override
						public void requestError(VolleyError e) {
						}
					});

		}
		
		
		/**
		 * 显示对话框
		 * 
		 * @param msg
		 */
		public void showDialog(String msg) {
			MyAlertDialog dialog = new MyAlertDialog(getActivity())
					.builder()
					.setTitle("温馨提示")
					.setMsg(msg)
					.setNegativeButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});

			dialog.show();

		}
	
}
