package com.solbelix.quhao.task;

import android.content.Context;

/**
 * Sign-in with a QQ or Sina Weibo user id (qqlogin / sinalogin); works like LoginTask.
 */
public class ThirdPartLoginTask extends LoginTask {

	public ThirdPartLoginTask(int msgRes, Context context, String url) {
		super(msgRes, context, url);
	}
}
