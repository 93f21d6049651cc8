/*
 * Static helpers: one sums the heights of a ListView's rows, and two read a Volley string response
 * either as success or as an ErrorVO. One composes a copy of a bitmap with a scaled watermark and
 * a wrapped title, and one posts a login request. The success check and the error builder share
 * the same three empty-response markers. login stores nothing itself; its listener writes the
 * session to SharedprefUtil, DBHelper and BaseApplication only when the reply's msg is "success".
 */
package com.solbelix.quhao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.util.JsonUtils;
import com.solbelix.quhao.util.db.DBHelper;
import com.solbelix.quhao.util.tool.AccountInfoUtil;
import com.solbelix.quhao.util.tool.ImageUtil;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationTools {

	/*
	 * 动态设置ListView的高度
	 */
	public static int setListviewheight(ListView mListview,BaseAdapter mAdapter) {
		// Returns the summed height in pixels without applying it to the ListView. Each row comes
		// from the adapter, reusing the list's current child at the same index as the recycled
		// view; getChildAt gives null once the index passes the visible children.
		int totalHeight = 0;
		int len=mAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = mAdapter.getView(i, mListview.getChildAt(i),mListview);
			// measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so each row reports its
			// natural height with no limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();

		}
		// Adds one divider between each pair of rows: 3 rows of 50 px with a 2 px divider give 150
		// + 2 * 2 = 154.
		totalHeight += mListview.getDividerHeight() * (mListview.getCount() - 1);
		return totalHeight;
	}
	
	public static boolean isVolleySuccess(String response) {
		// A response counts as success unless StringUtils.isNull accepts it or it is exactly
		// "false" or "[]". volleyErrorVO treats the same three cases as its empty case, so the two
		// methods stay complementary.
		return  !StringUtils.isNull(response) && !"false".equals(response) && !"[]".equals(response);
	}

	public static ErrorVO volleyErrorVO(String response) {
		ErrorVO err = new ErrorVO();
		// For the empty markers the key is the literal string "null", not a null reference, so
		// callers can compare it with equals.
		if (StringUtils.isNull(response) || "false".equals(response) || "[]".equals(response)) {
			err.key = "null";
			err.cause = "";
		} else {
			try {
				JSONObject json = new JSONObject(response);
				// optString does not throw for a missing key. If the body is not a JSON object at
				// all, the exception is printed and the ErrorVO from the no-argument constructor
				// is returned.
				String key = json.optString("key");
				String cause = json.optString("cause");
				err = new ErrorVO(key, cause);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return err;
	}
	
	public static Bitmap createBitmap(Bitmap src, Bitmap watermark,String title) {  
		 
	    if (src == null) {  
	        return null;  
	    }  
	   
	    int w = src.getWidth();  
	    int h = src.getHeight();  
	    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图  
	    Canvas cv = new Canvas(newb);  
	    cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src  
	    Paint paint = new Paint();
	    
	    // 加入图片  
	    if (watermark != null) {  
	    	
	    	
	    	// ImageUtil.comp receives one sixth of the source width as its second argument, for
	    	// example 100 for a 600 px wide source.
	    	Bitmap scaledWatermark=ImageUtil.comp(watermark,w/6);
	    	int ww = scaledWatermark.getWidth();  
            int wh = scaledWatermark.getHeight();  
	        
	        // The +5 offsets push the watermark 5 px past the right and bottom edges. For a
	        // 600x400 source and a 100x80 watermark it lands at (505, 325), and its last 5 px on
	        // each side fall outside the bitmap.
	        cv.drawBitmap(scaledWatermark, w - ww + 5, h - wh + 5, paint);// 在src的右下角画入watermark  
	    }
	    // 加入文字  
	    if (title!= null) {  
	        
	        Typeface  font=Typeface.create("\ufffd\ufffd\ufffd\ufffd", Typeface.BOLD);
	        TextPaint textPaint=new TextPaint();
	        textPaint.setColor(Color.RED);
	        textPaint.setTypeface(font);
	        textPaint.setTextSize(22);
	        
	        // The title wraps to the bitmap width and is drawn from the canvas origin, so it sits
	        // at the top-left, over the image and any watermark.
	        StaticLayout layout = new StaticLayout(title, textPaint,w, Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F, true);
	         layout.draw(cv);
	       
	    }  
	  
	  
	    cv.save(Canvas.ALL_SAVE_FLAG);// 保存  
	    cv.restore();// 存储  
	    return newb;  
	}  
	

	public static boolean login(final String loginType,final Context context,String phone,String password) {

		// login always returns true; the outcome of the request only reaches requestSuccess or
		// requestError.
		String url = YunyanConstant.HTTP_URL + "businessLogin";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		VolleyRequestManager.postString(url, context.getClass().getName(), params, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				LoginInfo loginInfo = JsonUtils.toObject(response, LoginInfo.class);
				loginInfo.isAuto = "true";
				// A msg of "fail", or any value other than "success", changes nothing.
				if (loginInfo.msg.equals("fail")) {
				} else if (loginInfo.msg.equals("success")) {
					// Stores ids, credentials and flags first, then updates the account row
					// through DBHelper, then sets accountInfo before isLogined. Code that sees
					// isLogined true on this thread therefore also finds accountInfo set.
					SharedprefUtil.put(context, YunyanConstant.ACCOUNT_ID, loginInfo.accountId);
					SharedprefUtil.put(context, YunyanConstant.COMPANY_ID, loginInfo.company);
					SharedprefUtil.put(context, YunyanConstant.COMPANY_NAME, loginInfo.companyName);
					SharedprefUtil.put(context, YunyanConstant.PHONE, phone);
					SharedprefUtil.put(context, YunyanConstant.PASSWORD, password);
					SharedprefUtil.put(context, YunyanConstant.LOGIN_TYPE, loginType);
					SharedprefUtil.put(context, YunyanConstant.IS_EXITED_LASTTIME, "false");
					SharedprefUtil.put(context, YunyanConstant.IS_AUTO_LOGIN, "true");
					AccountInfo account=AccountInfoUtil.build(loginInfo);
					DBHelper.getInstance(context).updateAccountInfoByAccountId(account);
					BaseApplication.getInstance().accountInfo=account;
					BaseApplication.getInstance().isLogined=true;
				}
			}
			// A network error leaves preferences, database and BaseApplication unchanged.
			@Override
			public void requestError(VolleyError e) {

			}
		});
		return true;
	}
}
