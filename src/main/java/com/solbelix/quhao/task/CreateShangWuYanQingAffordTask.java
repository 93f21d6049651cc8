package com.solbelix.quhao.task;

import android.content.Context;

import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.volley.VolleyRequestFileTask;

import java.io.File;
import java.util.Map;

/**
 * Records a booking's payment (amount, remark, optional receipt photo as part "image") by a multipart
 * upload. ok runs when the server accepts it; fail runs when it answers "false", "[]" or nothing, or
 * the upload fails.
 */
public class CreateShangWuYanQingAffordTask extends VolleyRequestFileTask {

	public CreateShangWuYanQingAffordTask(int msgRes, Context context, String url, Map<String, String> params,
			Map<String, File> files) {
		super(msgRes, context, url, params, files, "image");
	}

	@Override
	public void execute(final Runnable ok, final Runnable fail) {
		super.execute(new Runnable() {
			@Override
			public void run() {
				if (ApplicationTools.isVolleySuccess(jsonPack.getObj())) {
					ok.run();
				} else {
					fail.run();
				}
			}
		}, fail);
	}
}
