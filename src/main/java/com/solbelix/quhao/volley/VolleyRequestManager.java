/*
 * Sends GET and POST requests through the Volley queue kept by BaseApplication and hands each
 * outcome to a StringRequestListener. Every public send method first rewrites the URL with
 * encodeURL, builds a StringRequest whose headers carry the user-agent "QuhaoAndroid", and passes
 * it to addRequest, which sets the tag and retry policy before queueing. The variants that take a
 * Context show a LoadingDialog before queueing; the callbacks built by responseListener and
 * responseError close it after telling the listener. cancelAll removes queued requests by the same
 * tag.
 */
package com.solbelix.quhao.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.view.dialog.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequestManager {

    /**
     * 通过GET方式获取文本
     * @param URL
     * @param tag
     * @param listener
     */
    public static void getString (String URL, String tag, final StringRequestListener listener) {
    	// UTF-8 is a charset every Java platform must support, so the catch below is not expected
    	// to run; if it does, the listener hears of it at once on the calling thread and no
    	// request is queued.
    	String urlNew;
    	try {
			urlNew = encodeURL(URL);
		} catch (UnsupportedEncodingException e) {
			listener.requestError(new VolleyError("编码错误"));
			return;
		}
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                urlNew,
                responseListener(listener, false, null),
                responseError(listener, false, null)) {
            	@Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                	// Volley's base getHeaders returns an empty map that cannot be modified, so an
                	// empty result is swapped for a new HashMap before the put below; a non-empty
                	// map from the superclass is used and changed in place. The other three
                	// request builders repeat this override.
                	Map<String, String> headers = super.getHeaders();
                	if (headers == null || headers.isEmpty()) {
                		headers = new HashMap<String, String>();
                	}
                	headers.put("user-agent", "QuhaoAndroid");
                	return headers;
                }
        };
        
        // With a null tag the request is queued untagged, and cancelAll cannot reach it.
        addRequest(stringRequest, tag);
    }

    /**
     * 通过GET方式获取文本
     * @param URL 请求地址
     * @param context 上下文
     * @param tag 标签 一般不用写
     * @param cancelable 是否可取消
     * @param canceledOnTouchOutside 点击外部是否可取消
     * @param listener 请求监听 可处理请求
     */
    public static void getString (String URL, Context context, String tag, String loadingTitle, boolean cancelable, boolean canceledOnTouchOutside, final StringRequestListener listener) {
    	String urlNew;
    	try {
			urlNew = encodeURL(URL);
		} catch (UnsupportedEncodingException e) {
			listener.requestError(new VolleyError("编码错误"));
			return;
		}
        
        // The dialog is shown before the request is queued and is closed only by the response
        // callbacks or by the user when cancelable allows it; closing it by hand does not stop the
        // request, and the listener still runs.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setTitle(loadingTitle);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.show();
        
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                urlNew,
                responseListener(listener, true, loadingDialog),
                responseError(listener, true, loadingDialog))
                {
	            	@Override
	                public Map<String, String> getHeaders() throws AuthFailureError {
	                	Map<String, String> headers = super.getHeaders();
	                	if (headers == null || headers.isEmpty()) {
	                		headers = new HashMap<String, String>();
	                	}
	                	headers.put("user-agent", "QuhaoAndroid");
	                	return headers;
	                }
                };

        addRequest(stringRequest, tag);
    }

    /**
     * 通过POST方式获取文本
     * @param URL
     * @param tag
     * @param body
     * @param listener
     */
    public static void postString (String URL, String tag, final Map<String, String> body, final StringRequestListener listener) {
    	String urlNew;
    	try {
			urlNew = encodeURL(URL);
		} catch (UnsupportedEncodingException e) {
			listener.requestError(new VolleyError("编码错误"));
			return;
		}
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlNew,
                responseListener(listener, false, null),
                responseError(listener, false, null)) {
	            	@Override
	                public Map<String, String> getHeaders() throws AuthFailureError {
	                	Map<String, String> headers = super.getHeaders();
	                	if (headers == null || headers.isEmpty()) {
	                		headers = new HashMap<String, String>();
	                	}
	                	headers.put("user-agent", "QuhaoAndroid");
	                	return headers;
	                }
                
                    @Override
                    protected Map<String,String> getParams(){
                        return body;
                    }
                };

        addRequest(stringRequest, tag);
    }

    /**
     * 通过POST方式获取文本
     * @param URL 请求地址
     * @param context 上下文
     * @param tag 标签 一般不用写
     * @param body 传递的参数
     * @param loadingTitle 加载框标题
     * @param cancelable 是否可取消
     * @param canceledOnTouchOutside 点击外部是否可取消
     * @param listener 请求监听 可处理请求
     */
    public static void postString (String URL, Context context, String tag, final Map<String, String> body, String loadingTitle, boolean cancelable, boolean canceledOnTouchOutside, final StringRequestListener listener) {
    	String urlNew;
    	try {
			urlNew = encodeURL(URL);
		} catch (UnsupportedEncodingException e) {
			listener.requestError(new VolleyError("编码错误"));
			return;
		}
    	
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setTitle(loadingTitle);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.show();
        
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlNew,
                responseListener(listener, true, loadingDialog),
                responseError(listener, true, loadingDialog)) {
            	@Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                	Map<String, String> headers = super.getHeaders();
                	if (headers == null || headers.isEmpty()) {
                		headers = new HashMap<String, String>();
                	}
                	headers.put("user-agent", "QuhaoAndroid");
                	return headers;
                }
                
                	@Override
                    protected Map<String,String> getParams(){
                        return body;
                    }
                };

        addRequest(stringRequest, tag);
    }

    /**
     * Single place where tag, timeout and queue are applied, so all four send methods share one
     * retry behaviour.
     */
    private static void addRequest (StringRequest stringRequest, String tag) {
        if (tag != null) {
            stringRequest.setTag(tag);
        }
        
        // Timeout 30000 ms with one retry and backoff 1.0: after a timeout Volley adds 30000 × 1.0
        // to the timeout, so the retry waits up to 60000 ms and an unreachable server reports an
        // error after about 90 s. A POST whose first try timed out is sent again, so the server
        // may receive it twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        
        BaseApplication.getInstance().getMyVolleyQueue().add(stringRequest);
    }

    /**
     * The listener is called before the dialog is closed, so an exception thrown from
     * requestSuccess leaves the dialog showing; the isShowing check skips a dialog the user has
     * already closed.
     */
    private static Response.Listener<String> responseListener (final StringRequestListener listener, final boolean isLoadingDialog, final LoadingDialog dialog) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	listener.requestSuccess(response);
                if (isLoadingDialog && dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        };
    }

    private static Response.ErrorListener responseError (final StringRequestListener listener, final boolean isLoadingDialog, final LoadingDialog dialog) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	if (volleyError instanceof NetworkError) {
		        } else if (volleyError instanceof ClientError) {
		        } else if (volleyError instanceof ServerError) {
		        } else if (volleyError instanceof AuthFailureError) {
		        } else if (volleyError instanceof ParseError) {
		        } else if (volleyError instanceof NoConnectionError) {
		        } else if (volleyError instanceof TimeoutError) {
            	} 
            	// Every error reaches the listener unchanged, whatever its subclass, so callers
            	// see the same VolleyError that Volley produced.
            	listener.requestError(volleyError);
            	if (isLoadingDialog && dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        };
    }
    
    /**
     * 编码url
     * @param URL
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String encodeURL (String URL) throws UnsupportedEncodingException {
    	// Only query values are encoded; the path and keys pass through as given. Values must
    	// arrive unencoded, since "%20" would become "%2520", and may hold "=" and "?" but not "&".
    	// Example: "h/p?q=a b=c&x" gives "h/p?q=a+b%3Dc&x=".
    	String newURL = URL;
    	String[] strs = newURL.split("\\?", 2);
    	// A URL with no query, or ending in a bare "?", is returned unchanged.
    	if (strs.length > 1 && strs[1].length() > 0) {
    		newURL = strs[0] + "?";
    		
    		// split drops trailing empty pieces, so a final "&" disappears, but an empty piece in
    		// the middle is kept: "a=1&&b=2" gives "a=1&=&b=2".
    		String[] paramStr = strs[1].split("&");
    		for (int i = 0; i < paramStr.length; i++) {
    			String[] params = paramStr[i].split("=", 2);
    			if (params.length > 1) {
    				// The i == 0 test keeps the first pair from being preceded by "&".
    				if (i == 0) newURL += params[0] + "=" + URLEncoder.encode(params[1], "UTF-8");
    				else newURL += "&" + params[0] + "=" + URLEncoder.encode(params[1], "UTF-8");
    			} else {
    				if (i == 0) newURL += params[0] + "=" + URLEncoder.encode("", "UTF-8");
    				else newURL += "&" + params[0] + "=" + URLEncoder.encode("", "UTF-8");
    			}
    		}
    		
    		return newURL;
    	} else return newURL;
    }
    
    /**
     * 取消全部的网络请求
     * @param tag
     */
    public static void cancelAll (String tag) {
    	// Volley throws IllegalArgumentException for a null tag here. Cancelled requests get no
    	// callback, so a LoadingDialog opened by a dialog variant stays on screen unless the user
    	// can close it.
    	BaseApplication.getInstance().getMyVolleyQueue().cancelAll(tag);
    }
}
