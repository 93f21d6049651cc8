/*
 * Collects an amount, a note and an optional photo, then uploads them with the merchantId and yid
 * extras through CreateShangWuYanQingAffordTask. Tapping the image opens SelectPicActivity, and
 * onActivityResult turns the chosen picture into a rotated, compressed JPEG in the cache directory
 * whose path is kept in picPath. Tapping the button checks the inputs and builds the request; the
 * task's success or failure callback posts to myhandler, which shows a dialog that closes the
 * screen. Each path posts UNLOCK_CLICK so that unlockHandler clears isClick.
 */
package com.solbelix.quhao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.solbelix.quhao.R;
import com.solbelix.quhao.task.CreateShangWuYanQingAffordTask;
import com.solbelix.quhao.util.tool.ImageUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShangWuYanQingAfford extends QuhaoBaseActivity {
	
	private String TAG = ShangWuYanQingAfford.class.getName();
			
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static  final int TO_SELECT_PHOTO = 3;
	
	private ImageView signpic;
	private EditText affordmoney;
	private EditText edbeizhu;
	private Button affortbtn;
	
	private String mid;
	private String yid;

	private String beizhu;
	private String money;
	private String image;
	
	private RequestQueue mVolleyQueue;
	
    private DisplayImageOptions options;
    
    /**
     * Absolute path of the compressed temp JPEG; while it is null the upload is sent without an
     * image file.
     */
    private String picPath =null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.shangwuyanqing_afford_layout);
		super.onCreate(savedInstanceState);
		btnBack.setOnClickListener(goBack(this, this.getClass().getName()));
		
		Intent intent=getIntent();
		// Missing extras leave mid or yid null, and the upload click then stops at its first
		// checks with a toast.
		mid=intent.getStringExtra("merchantId");
		yid=intent.getStringExtra("yid");
		
		// The same placeholder covers loading, an empty URI and a failure; the preview in
		// onActivityResult uses these options.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_logo)
		.showImageForEmptyUri(R.drawable.no_logo)
		.showImageOnFail(R.drawable.no_logo).cacheOnDisk(true)
		.considerExifParams(true).build();
		
		findViewByID();

	}
	
	
	public void findViewByID() {
		
		affordmoney=(EditText) findViewById(R.id.shangwuyanqing_afford_money);
		edbeizhu=(EditText) findViewById(R.id.shangwuyanqing_afford_beizhu);
		
		signpic=(ImageView) findViewById(R.id.shangwuyanqing_afford_image);
		// The activity is the listener for both views, and onClick tells them apart by view id.
		signpic.setOnClickListener(this);
		
		affortbtn=(Button) findViewById(R.id.shangwuyanqing_afford_shangchuan);
		affortbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.shangwuyanqing_afford_image:
			// The lock is released at once, since picking a photo sends no request.
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
            Intent intent = new Intent(this,SelectPicActivity.class);
            startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.shangwuyanqing_afford_shangchuan:
			
			// The checks run in order yid, mid, amount, note; the first failure shows a toast,
			// releases the click lock and sends nothing, so the note is required as well.
			if (StringUtils.isNull(yid)) {
				Toast.makeText(this, "预订id不存在", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}

			if (StringUtils.isNull(mid)) {
				Toast.makeText(this, "商户id不存在", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}
			
			if(StringUtils.isNull(affordmoney.getText().toString().trim())){
				Toast.makeText(this,"请先输入消费金额再确认哦", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}
			
			if(StringUtils.isNull(edbeizhu.getText().toString().trim())){
				Toast.makeText(this,"亲，确定不需要备注吗", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}
			
			beizhu = edbeizhu.getText().toString().trim();
			money = affordmoney.getText().toString().trim();
			// Every value is sent as a string, and the amount goes as typed text without being
			// parsed.
			String url = "saveYudingImage";
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", mid);
			params.put("yid", yid);
			params.put("beizhu", beizhu);
			params.put("money", money);
			Map<String, File> files = new HashMap<String, File>();
			if(StringUtils.isNotNull(picPath)){
				files.put("image",new File(picPath));
			}

			CreateShangWuYanQingAffordTask newtask = new CreateShangWuYanQingAffordTask(R.string.waitting, this,
					url, params,files);
			
			// The first Runnable is the success callback and the second the failure callback; each
			// posts its result code to myhandler and then releases the click lock.
			newtask.execute(new Runnable() {
				@Override
				public void run() {
					myhandler.sendEmptyMessage(1);
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
			}, new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ShangWuYanQingAfford.this, "亲，支付失败，请重新确认", Toast.LENGTH_SHORT).show();
					myhandler.sendEmptyMessage(2);
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				}
				
			});
			break;
		}
	}

	
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled selection skips the processing, but super.onActivityResult still runs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_SELECT_PHOTO:
                    String path = data.getStringExtra("photo_path");
                    // The EXIF rotation is read from the original file before decoding, because
                    // the decoded bitmap carries no orientation.
                    int degree = ImageUtil.readPictureDegree(path);
                    File fileDir = null;
                    Bitmap inImage = ImageUtil.getimage(path);
                    File file = null;
                    try {
                        fileDir = StorageUtils.getCacheDirectory(this);
                        // A current-millis prefix gives each picked photo its own cache file, for
                        // example 1700000000000temp.jpg.
                        file = new File(fileDir, System.currentTimeMillis() + "temp.jpg");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fOut = new FileOutputStream(file);
                        // If decoding failed, the method returns early and leaves an empty file
                        // behind; picPath stays unchanged and super.onActivityResult is not
                        // called.
                        if (inImage == null) {
                            fOut.close();
                            return;
                        }
                        Matrix m = new Matrix();
                        m.setRotate(degree, (float) inImage.getWidth(), (float) inImage.getHeight());
                        // The bitmap is redrawn through the rotation matrix with filtering on, so
                        // the saved JPEG shows the picture upright.
                        inImage = Bitmap.createBitmap(inImage, 0, 0, inImage.getWidth(), inImage.getHeight(), m, true);


                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        inImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        int options = 100;

                        // Integer division makes the limit 101 KB; a 300 KB first encode is redone
                        // at quality 100, then 90, 80 and so on, dropping 10 each pass until the
                        // output fits.
                        while (baos.toByteArray().length / 1024 > 100) {

                            baos.reset();// 重置baos即清空baos

                            inImage.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

                            options -= 10;// 每次都减少10
                        }
                        fOut.write(baos.toByteArray());

                        fOut.flush();
                        fOut.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    picPath = file.getAbsolutePath();
                    
                    signpic.setTag("");
    				ImageLoader.getInstance().displayImage("file://" + picPath,signpic, options);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Message 1 comes from the success callback and 2 from the failure callback; 0 does nothing.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mydialog("成功支付");
			} else if (msg.what == 2) {
				mydialog("支付失败");
			} else if (msg.what == 0) {
			}
		}
	};

	/**
	 * Both outcomes end the screen once the positive button is pressed, so no second upload can
	 * follow from here.
	 */
	public void mydialog(String message) {
		MyAlertDialog dialog = new MyAlertDialog(this).builder()
				.setTitle("温馨提示").setMsg(message)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		dialog.show();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed, so normal click handling still
		// runs.
		return false;
	}
	
	/**
	 * Cleared whenever UNLOCK_CLICK reaches unlockHandler.
	 */
	protected boolean isClick = false;
	protected final int UNLOCK_CLICK = 1000;
	/**
	 * The Handler is created while the activity is constructed, so its messages run on that
	 * thread's looper.
	 */
	protected Handler unlockHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false;
			}
		}
	};

	
}
