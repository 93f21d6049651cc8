/*
 * Collects an expense report on one screen and posts it to "business/addExpenseReport" with one
 * receipt photo. onCreate binds the views, fills the applicant field from the account, and keeps a
 * second amount field formatted from the typed amount. onClick then routes the registered taps to
 * the date wheel dialog, the photo picker, the yes/no toggle or the submit path. A photo picked
 * through SelectPicActivity comes back in onActivityResult, where it is rotated, re-encoded as a
 * smaller JPEG in the cache directory and recorded in picPath. Submitting checks the fields in a
 * fixed order, stops at the first empty one with a toast, and only then sends the request and
 * finishes the activity.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.SelectPicActivity;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ImageUtil;
import com.solbelix.quhao.util.tool.ScreenInfo;
import com.solbelix.quhao.util.tool.SimpleMoneyFormat;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.wheel.WheelMain;
import com.solbelix.quhao.volley.VolleyRequestFileTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApplyExpenseActivity extends Activity implements OnClickListener {
	public static final int TO_SELECT_CITY = 123;
	public static final int TO_CREATE_USERACTIVITY_DESC = 124;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private ImageView iv_back = null;
	private EditText et_shenqingren = null;
	private ImageView iv_shenqingriqi = null;
	private TextView tv_shenqingriqi = null;
    
	private TextView tv_baoxiaoleibie = null;
	private EditText et_baoxiaojine_xiaoxie = null;  
	private EditText et_baoxiaojine_daxie = null;
	private EditText et_jine = null;
	private ImageView iv_beizhushuoming = null;
	private EditText et_beizhushuoming = null;
	private ImageView iv_addpic = null;
	private Button tv_sure = null;
	private Button tv_yes,tv_no;
	/**
	 * Starts as the "TYPE" intent extra, which is also shown in tv_baoxiaoleibie, and is replaced
	 * by "yes" or "no" when a toggle button is tapped; it is sent as reportType, so the extra is
	 * sent only if no toggle was tapped.
	 */
	private String type = "";
	private String possibleId = "";//商机，商机id
	private String sortId = "";//分类id
	private MyAlertDialog mDialog = null;
	/**
	 * Request code for SelectPicActivity; onActivityResult acts only on this code, and only with
	 * RESULT_OK.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private DisplayImageOptions options;
	/**
	 * Stays null until a picked photo has been processed; submit refuses to send while
	 * StringUtils.isNull holds for it, and the request uploads its file under the key "image".
	 */
	private String picPath = null;
	
	//topView
	private EditText xiangmu,number,person_number,level,person,reason,result;
	/**
	 * findView must run before initListener, the text watcher and the setText calls, because all
	 * of them use the view fields it assigns and would hit null otherwise.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_expense);
		type = getIntent().getStringExtra("TYPE");
		sortId = getIntent().getStringExtra("sortId");
		findView();
		initListener();
		tv_baoxiaoleibie.setText(type);
		et_baoxiaojine_xiaoxie.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps et_baoxiaojine_daxie in step with the amount, as formatted by
				// SimpleMoneyFormat. Clearing the amount, or a part that is no number yet such as a
				// lone ".", clears it too.
				String changgeprice = et_baoxiaojine_xiaoxie.getText().toString().trim();
				if (changgeprice == null || "".equals(changgeprice)) {
					et_baoxiaojine_daxie.setText("");
				} else {
					try {
						double doubleprice = Double.parseDouble(changgeprice);
						et_baoxiaojine_daxie.setText(SimpleMoneyFormat.getInstance()
								.format(doubleprice));
					} catch (NumberFormatException e) {
						et_baoxiaojine_daxie.setText("");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Prefers the account name; only an empty name falls back to the nickname, and a nickname
		// that StringUtils.isNotNull rejects leaves the field blank.
		String defaultname = BaseApplication.getInstance().accountInfo.getName();
		if ("".equals(defaultname)) {
			String nickname = BaseApplication.getInstance().accountInfo.getNickname();
			if (StringUtils.isNotNull(nickname)) {
				et_shenqingren.setText(nickname);
			} else {
				et_shenqingren.setText("");
			}
		} else {
			et_shenqingren.setText(defaultname);
		}
		
	}

	private void findView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		et_shenqingren = (EditText)findViewById(R.id.et_shenqingren);
		iv_shenqingriqi = (ImageView)findViewById(R.id.iv_shenqingriqi);
		tv_shenqingriqi = (TextView)findViewById(R.id.tv_shenqingriqi);

		tv_baoxiaoleibie = (TextView)findViewById(R.id.tv_baoxiaoleibie);
		et_baoxiaojine_xiaoxie = (EditText)findViewById(R.id.et_baoxiaojine_xiaoxie);
		et_baoxiaojine_daxie = (EditText)findViewById(R.id.et_baoxiaojine_daxie);
		et_jine = (EditText)findViewById(R.id.et_jine);
		iv_beizhushuoming = (ImageView)findViewById(R.id.iv_beizhushuoming);
		et_beizhushuoming = (EditText)findViewById(R.id.et_beizhushuoming);
		iv_addpic = (ImageView)findViewById(R.id.iv_addpic);
		tv_sure = (Button)findViewById(R.id.tv_sure);
		tv_yes =(Button)findViewById(R.id.tv_yes);
		tv_no =(Button)findViewById(R.id.tv_no);
		
		xiangmu=(EditText)findViewById(R.id.xiangmu);
		number =(EditText)findViewById(R.id.number);
		person_number =(EditText)findViewById(R.id.person_number);
		level =(EditText)findViewById(R.id.level);
		person =(EditText)findViewById(R.id.person);
		reason =(EditText)findViewById(R.id.reason);
		result =(EditText)findViewById(R.id.result);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		tv_shenqingriqi.setOnClickListener(this);
		
		iv_addpic.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
	}

	/**
	 * Presets the wheel to today, and Calendar.MONTH is zero based, so a date in March passes
	 * month 2 to initDateTimePicker. Only the positive button writes wheelMain.getTime() into
	 * tv_shenqingriqi, which submit requires to be non-empty; the negative button leaves the old
	 * value.
	 */
	private void showDialog() {
		View timePickerView = LayoutInflater.from(this).inflate(R.layout.layout_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timePickerView);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year,month,day);
		MyAlertDialog dialog = new MyAlertDialog(this).builder()
		.setTitle("温馨提示").setView(timePickerView)
		.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_shenqingriqi.setText(wheelMain.getTime());
			}
		});
		dialog.show();
	}
	/**
	 * 提交报销申请，有密钥时加密部分字段
	 */
	private void sendAddExpensereportRequest() { 
		// When StringUtils.isNotNull accepts the key, five text fields are encoded with
		// myBase64encode and flag is sent as "true", otherwise as "false". renshu, reportNum,
		// money, date and beizhu are always sent as typed.
		String secretKey = BaseApplication.getInstance().accountInfo.getSecretKey();
		String xian = xiangmu.getText().toString().trim();
		String renshu = person_number.getText().toString().trim();
		String zhaodaiLevel =  level.getText().toString().trim();
		String renyuan = person.getText().toString().trim();
		String shiyou = reason.getText().toString().trim();
		String xiaoguo = result.getText().toString().trim();
		String flag ="false";
		if (StringUtils.isNotNull(secretKey)) {
			flag = "true";
			xian = StringUtils.myBase64encode(xian, secretKey);
			zhaodaiLevel = StringUtils.myBase64encode(zhaodaiLevel, secretKey);
			renyuan = StringUtils.myBase64encode(renyuan, secretKey);
			shiyou = StringUtils.myBase64encode(shiyou, secretKey);
			xiaoguo = StringUtils.myBase64encode(xiaoguo, secretKey);
		}
		String url = "business/addExpenseReport";
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
		params.put("departmentId", BaseApplication.getInstance().accountInfo.getDepartment());
		params.put("accountId", BaseApplication.getInstance().accountInfo.getAccountId());
		params.put("reportType", type);
		params.put("money", et_baoxiaojine_xiaoxie.getText().toString().trim());
		params.put("date", tv_shenqingriqi.getText().toString().trim());
		params.put("sortId", sortId);
		params.put("possibleId", possibleId);
		params.put("beizhu", et_beizhushuoming.getText().toString().trim());
		params.put("xiangmu", xian);
		params.put("reportNum", number.getText().toString().trim());
		params.put("renshu", renshu);
		params.put("zhaodaiLevel", zhaodaiLevel);
		params.put("renyuan", renyuan);
		params.put("shiyou", shiyou);
		params.put("xiaoguo", xiaoguo);
		params.put("flag", flag);
		Map<String, File> files = new HashMap<String, File>();
		
		// Without a photo the files map stays empty, though onClick only calls this method after
		// the photo check has passed.
		if (StringUtils.isNotNull(picPath)) {
			files.put("image", new File(picPath));
		}
		// task is final so the success Runnable can read task.jsonPack once the request has
		// completed.
		final VolleyRequestFileTask task = new VolleyRequestFileTask(R.string.waitting, this, url, params, files,"image");
		task.execute(new Runnable() {
			@Override
			public void run() { 
				String response = task.jsonPack.getObj();
				// A response that StringUtils.isNull accepts, or "false", or "[]", returns without
				// any toast. Any other response shows the success toast and sends the
				// "action.yunyan.reflesh" broadcast.
				if (StringUtils.isNull(response) || "false".equals(response) || "[]".equals(response)) {
					return;
				}
				ToastUtil.show("成功提交");
				sendBroadcast(new Intent("action.yunyan.reflesh"));
			}
		}, new Runnable() {
			@Override
			public void run() {
				// The second Runnable given to execute shows a generic request-error toast instead
				// of the success path.
				Toast.makeText(ApplyExpenseActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_addpic:
			Intent intent = new Intent(this,SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		// The checks run in this order and stop at the first failure, so only one toast appears;
		// with both project and amount empty, for example, only the project message is shown.
		case R.id.tv_sure:
			if (StringUtils.isNull(et_shenqingren.getText().toString())) {
				ToastUtil.show(this, "请先输入申请人");
				return;
			}
			if (StringUtils.isNull(tv_shenqingriqi.getText().toString())) {
				ToastUtil.show(this, "请先选择申请日期");
				return;
			}
			if (StringUtils.isNull(xiangmu.getText().toString())) {
				ToastUtil.show(this, "请先输入项目");
				return;
			}
			if (StringUtils.isNull(number.getText().toString())) {
				ToastUtil.show(this, "请先输入发票张数");
				return;
			}
			if (StringUtils.isNull(et_baoxiaojine_xiaoxie.getText().toString())) {
				ToastUtil.show(this, "请输入报销金额");
				return;
			}
			// This field is filled only by the watcher above, so it is empty only when the amount
			// is empty or no number yet, such as a lone ".".
			if (StringUtils.isNull(et_baoxiaojine_daxie.getText().toString())) {
				ToastUtil.show(this, "请输入报销金额");
				return;
			}
			if (StringUtils.isNull(person_number.getText().toString())) {
				ToastUtil.show(this, "请输入招待人数");
				return;
			}
			if (StringUtils.isNull(level.getText().toString())) {
				ToastUtil.show(this, "请输入招待等级");
				return;
			}
			if (StringUtils.isNull(person.getText().toString())) {
				ToastUtil.show(this, "请输入招待人员");
				return;
			}
			if (StringUtils.isNull(reason.getText().toString())) {
				ToastUtil.show(this, "请输入招待事由");
				return;
			}
			if (StringUtils.isNull(result.getText().toString())) {
				ToastUtil.show(this, "请输入招待效果");
				return;
			}
			// The photo check comes last, so a form complete except for the photo shows this
			// toast.
			if (StringUtils.isNull(picPath)) {
				ToastUtil.show("请先上传报销凭证");
				return;
			}
			sendAddExpensereportRequest();
			this.finish();
			break;
		case R.id.tv_shenqingriqi:
			showDialog();
			break;
		// The two buttons act as one yes/no switch: the tapped one gets the filled drawable and
		// white text, the other a transparent background. Tapping the button already selected
		// changes nothing, because type already holds its value.
		case R.id.tv_yes:
			if(!"yes".equals(type)){
				type= "yes";
				tv_yes.setBackgroundResource(R.drawable.btn_left);
				tv_yes.setTextColor(getResources().getColor(R.color.white));
				tv_no.setBackgroundResource(R.drawable.transparent_background);
				tv_no.setTextColor(getResources().getColor(R.color.black_little));
			}
			break;
		case R.id.tv_no:
			if(!"no".equals(type)){
				type= "no";
				tv_yes.setBackgroundResource(R.drawable.transparent_background);
				tv_yes.setTextColor(getResources().getColor(R.color.black_little));
				tv_no.setBackgroundResource(R.drawable.btn_right);
				tv_no.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled picker, leaves picPath and the preview as
		// they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO) {
				String path = data.getStringExtra("photo_path");
				int degree = ImageUtil.readPictureDegree(path);
				Bitmap bitmap = ImageUtil.getimage(path);
				File file = null;
				try {
					// Each pick writes a new file named by the current time in milliseconds plus
					// "temp.jpg" in the image loader's cache directory, so earlier picks keep
					// their files and picPath moves to the newest one.
					File dir = StorageUtils.getCacheDirectory(this);
					file = new File(dir, System
							.currentTimeMillis() + "temp.jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					// If ImageUtil.getimage returns null, the stream is closed and the method
					// returns before picPath is set. The empty file created above and the previous
					// photo stay in place, and super.onActivityResult is skipped.
					if (bitmap == null) {
						fos.close();
						return;
					}

					// Rotates by the degree that ImageUtil.readPictureDegree reported for path;
					// createBitmap with filtering on returns the turned copy that is encoded
					// below.
					Matrix m = new Matrix();
					m.setRotate(degree, (float) bitmap.getWidth(), (float) bitmap
							.getHeight());
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
							.getWidth(), bitmap.getHeight(), m, true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int quality = 100;
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					// 逐步降低质量直到图片不超过100KB
					while (baos.toByteArray().length / 1024 > 100) {
						baos.reset();
						bitmap
								.compress(Bitmap.CompressFormat.JPEG, quality,
										baos);
						// Quality is lowered after each encode, so the passes use 100 again first,
						// then 90, 80 and so on.
						quality -= 10;
					}
					// Only the last encoding, the first that falls within the limit, is written to
					// the file.
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				picPath = file.getAbsolutePath();
				iv_addpic.setTag("");
				ImageLoader.getInstance().displayImage("file://" + picPath,
						iv_addpic, options);
			}
		}
		// Reached after every handled result except the early return for a null bitmap.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
