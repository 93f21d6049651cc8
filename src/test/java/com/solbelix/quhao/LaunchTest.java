/*
 * Robolectric tests of the app's start, each driven through the Screens helpers: a first launch
 * goes to the guide, whose start button opens the login choice and writes isFirstIn as "false". A
 * stored "false" sends the launch straight to the main tab. Running the application's onCreate
 * again with an ACCOUNT_ID preference and a matching database row fills accountInfo from that row.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.solbelix.quhao.activity.GuideActivity;
import com.solbelix.quhao.activity.LoginRegisterChoiceActivity;
import com.solbelix.quhao.activity.YunYanMainTabActivity;
import com.solbelix.quhao.util.db.DBHelper;
import com.solbelix.quhao.util.tool.SharedprefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the splash goes to the guide on a first run, to the main tab later; a saved account is restored. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheLoginChoice() throws Exception {
		Intent guide = Screens.launch();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity activity = Screens.open(guide);
		Screens.tap(activity.findViewById(R.id.guide_start_btn));
		Intent choice = Screens.nextStarted();
		assertEquals(LoginRegisterChoiceActivity.class.getName(), choice.getComponent().getClassName());
		// Reading with the default "true" means the assertion passes only if the guide actually
		// wrote the key.
		assertEquals("false", SharedprefUtil.get(activity, "isFirstIn", "true"));
	}

	@Test
	public void laterRunWithNothingSavedGoesToTheMainTab() throws Exception {
		// Presetting the flag is what makes the launch skip the guide; the first test shows the
		// guide is the result without it.
		SharedprefUtil.put(RuntimeEnvironment.getApplication(), "isFirstIn", "false");
		Intent main = Screens.launch();
		assertEquals(YunYanMainTabActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void coldStartOfALoggedInUserRestoresTheAccount() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		AccountInfo saved = new AccountInfo();
		saved.setAccountId("100001");
		saved.setPhone("13800000009");
		// The database row and the ACCOUNT_ID preference carry the same id; onCreate is expected
		// to join them to restore the account.
		DBHelper.getInstance(app).updateAccountInfoByAccountId(saved);
		SharedprefUtil.put(app, "ACCOUNT_ID", "100001");
		// Clearing the field first makes the assertion prove onCreate reloaded it, not that a
		// value was left over.
		app.accountInfo = null;
		app.onCreate();
		assertEquals("13800000009", app.accountInfo.getPhone());
	}
}
