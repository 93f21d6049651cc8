package com.solbelix.quhao.task;

import android.content.Context;

import com.android.volley.VolleyError;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

/**
 * Sign-in request: GET of a URL relative to YunyanConstant.HTTP_URL (query included). The answer is put
 * into result before ok runs; fail runs when the request fails. Both run on the main thread.
 */
public class LoginTask {

	public String result;

	private final String url;

	/** Both callers ask for no waiting dialog (msgRes 0). */
	public LoginTask(int msgRes, Context context, String url) {
		this.url = url;
	}

	public void execute(final Runnable ok, final Runnable fail) {
		StringRequestListener listener = new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				result = response;
				ok.run();
			}

			@Override
			public void requestError(VolleyError error) {
				fail.run();
			}
		};
		VolleyRequestManager.getString(YunyanConstant.HTTP_URL + url, null, listener);
	}
}
