/*
 * Drives the account screens from end to end under Robolectric, against the StubServer that
 * Screens.server() hands each test. The flows covered are registration with a server-issued code,
 * login and its error toasts, password reset, phone change, creating and joining a company,
 * auto-login on launch, and cleanup of receivers and threads. Tests seed accounts through
 * account(), type into EditTexts by view id, tap through click(), and follow each chain by opening
 * the intent that the previous screen started. Assertions check both the UI (next activity class,
 * toast text) and the server records, looked up by collection and field.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.solbelix.quhao.activity.AddBusinessDepartmentActivity;
import com.solbelix.quhao.activity.ConnectDepartmentActivity;
import com.solbelix.quhao.activity.ForgetPasswordActivity;
import com.solbelix.quhao.activity.GuideAddBusiness;
import com.solbelix.quhao.activity.IdentifyingCodeActivity;
import com.solbelix.quhao.activity.LoginActivity;
import com.solbelix.quhao.activity.LoginRegisterChoiceActivity;
import com.solbelix.quhao.activity.RegisterFirsetStepActivity;
import com.solbelix.quhao.activity.UpdatePhoneActivity;
import com.solbelix.quhao.activity.YunYanMainTabActivity;
import com.solbelix.quhao.company.QiYeMainActivity;
import com.solbelix.quhao.company.QiYePersonMainActivity;
import com.solbelix.quhao.util.tool.SharedprefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Register, verify, log in, reset the password, change phone, create or join a company. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Robolectric's application context, used to build intents and to read and write shared
	 * preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned before every test; codes, routes and records are all read through it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/**
	 * Seeds a general-level account with password "secret" and a fresh server id, so a test can
	 * then log in with (phone, "secret").
	 */
	private Map<String, Object> account(String phone) {
		Map<String, Object> account = new HashMap<>();
		account.put("accountId", server.newId());
		account.put("phone", phone);
		account.put("password", "secret");
		account.put("level", "general");
		return server.insert("accounts", account);
	}

	/**
	 * Sets the text directly, so no keyboard or focus handling takes part.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Runs main-looper work that falls due within two simulated seconds before the tap, so delayed
	 * work from the previous step is done first.
	 */
	private static void click(Activity activity, int id) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Screens.tap(activity.findViewById(id));
	}

	/**
	 * Polls until the latest toast has exactly this text. Used where the toast follows a server
	 * reply rather than appearing during the tap itself.
	 */
	private static void waitForToast(String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Logs in from a fresh LoginActivity whose "from" extra is "exited" and returns the intent it
	 * starts next, which tests compare against YunYanMainTabActivity.
	 */
	private Intent login(String phone, String password) throws Exception {
		return login(new Intent(app, LoginActivity.class).putExtra("from", "exited"), phone, password);
	}

	/**
	 * Takes a ready intent so that registration can carry on with the exact LoginActivity intent
	 * the code screen started.
	 */
	private static Intent login(Intent screen, String phone, String password) throws Exception {
		Activity login = Screens.open(screen);
		type(login, R.id.et_shoujihao, phone);
		type(login, R.id.et_denglumima, password);
		click(login, R.id.btn_login);
		return Screens.nextStarted();
	}

	@Test
	public void firstRunRegistersWithTheIssuedCodeThenLogsInToTheMainTab() throws Exception {
		// Path: guide, then the login/register choice, then the first registration step, then the
		// code screen. Each step opens the intent the previous one started.
		Activity guide = Screens.open(Screens.launch());
		click(guide, R.id.guide_start_btn);
		Activity choice = Screens.open(Screens.nextStarted());
		click(choice, R.id.btn_yunyan_register);
		Activity first = Screens.open(Screens.nextStarted());
		type(first, R.id.et_shoujihao, "13800000001");
		// The password holds a space and a non-ASCII character, and the final login uses it again,
		// so it must reach the server unchanged.
		type(first, R.id.et_denglumima, "pa ss中");
		click(first, R.id.btn_next);
		Activity code = Screens.open(Screens.nextStarted());
		click(code, R.id.tv_daojishi);
		// Reads the code only after the server has recorded one for this phone; reading earlier
		// would get null.
		Screens.waitFor(() -> server.codes.containsKey("13800000001"));
		// A code entered before the issued one; the test expects the wrong-code toast and stays on
		// this screen.
		type(code, R.id.et_yanzhenma, "0000");
		type(code, R.id.et_zhenshixingming, "张三");
		type(code, R.id.et_tongzhiyouxiang, "zs@example.com");
		click(code, R.id.btn_complete);
		waitForToast("验证码错误");
		type(code, R.id.et_yanzhenma, server.codes.get("13800000001"));
		click(code, R.id.btn_complete);
		// A valid code starts LoginActivity and finishes the choice screen, and the real name
		// entered here is stored on the account.
		Intent login = Screens.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Screens.waitFor(choice::isFinishing);
		assertEquals("张三", server.find("accounts", "phone", "13800000001").get("name"));

		// Continues on the LoginActivity intent that registration started instead of building a
		// new one.
		assertEquals(YunYanMainTabActivity.class.getName(), login(login, "13800000001", "pa ss中").getComponent().getClassName());
		assertEquals("13800000001", BaseApplication.getInstance().accountInfo.getPhone());
		// The default "true" means that a missing preference would also fail this check.
		assertEquals("false", SharedprefUtil.get(app, "IS_EXITED_LASTTIME", "true"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordGetTheAppsMessages() throws Exception {
		Activity first = Screens.open(new Intent(app, RegisterFirsetStepActivity.class));
		// A seven-digit phone is rejected before any request, so the toast is asserted straight
		// after the tap without waiting.
		type(first, R.id.et_shoujihao, "1380000");
		click(first, R.id.btn_next);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Opens the code screen directly, with the phone and password extras the first step would
		// pass.
		Activity code = Screens.open(new Intent(app, IdentifyingCodeActivity.class).putExtra("phone", "13800000002")
				.putExtra("password", "secret"));
		click(code, R.id.btn_complete);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// The account must exist so the wrong-password attempt reaches the server; the
		// empty-password toast comes first and is checked without waiting.
		account("13800000003");
		Activity login = Screens.open(new Intent(app, LoginActivity.class));
		type(login, R.id.et_shoujihao, "13800000003");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_denglumima, "wrong");
		click(login, R.id.btn_login);
		// This toast comes from the server's reply, hence the wait.
		waitForToast("用户名或密码错误，登陆失败");
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		account("13800000004");
		Activity login = Screens.open(new Intent(app, LoginActivity.class));
		type(login, R.id.et_shoujihao, "13800000004");
		// The phone is typed before tapping forgot-password, so the reset screen works on this
		// number.
		click(login, R.id.tv_wangjimima);
		Activity reset = Screens.open(Screens.nextStarted());
		click(reset, R.id.tv_daojishi);
		Screens.waitFor(() -> server.codes.containsKey("13800000004"));
		type(reset, R.id.et_yanzhenma, server.codes.get("13800000004"));
		type(reset, R.id.et_denglumima, "newsecret");
		click(reset, R.id.btn_complete);
		// The reset screen finishing marks success; the login that follows must accept only the
		// new password's value.
		Screens.waitFor(reset::isFinishing);
		assertEquals(YunYanMainTabActivity.class.getName(), login("13800000004", "newsecret").getComponent().getClassName());
	}

	@Test
	public void changesPhoneAndTheNextLoginTakesTheNewOne() throws Exception {
		account("13800000005");
		// The returned intent is ignored; the login is done only to set the logged-in state the
		// phone screen needs.
		login("13800000005", "secret");
		Activity update = Screens.open(new Intent(app, UpdatePhoneActivity.class));
		type(update, R.id.old_phone, "13800000005");
		type(update, R.id.new_phone, "13900000005");
		click(update, R.id.verify_code_button);
		Screens.waitFor(() -> server.codes.containsKey("13900000005"));
		type(update, R.id.verify_code, server.codes.get("13900000005"));
		click(update, R.id.submit);
		Screens.waitFor(update::isFinishing);
		// After the change, the saved PHONE preference holds the new number, and logging in with
		// it succeeds.
		assertEquals("13900000005", SharedprefUtil.get(app, "PHONE", ""));
		assertEquals(YunYanMainTabActivity.class.getName(), login("13900000005", "secret").getComponent().getClassName());
	}

	@Test
	public void createsACompanyWithDepartmentsAndJoinsOne() throws Exception {
		account("13800000006");
		login("13800000006", "secret");
		Activity add = Screens.open(new Intent(app, GuideAddBusiness.class).putExtra("type", "add"));
		type(add, R.id.edit_add_input, "测试公司");
		type(add, R.id.edit_name_input, "李四");
		click(add, R.id.tv_next);
		Intent departmentsIntent = Screens.nextStarted();
		Activity departments = Screens.open(departmentsIntent);
		click(departments, R.id.tv_add_department);
		Intent addDepartment = Screens.nextStarted();
		Activity name = Screens.open(addDepartment);
		type(name, R.id.edit_add_input, "财务部");
		click(name, R.id.tv_ok);
		// Robolectric does not hand a result from one separately opened activity to another, so
		// the name screen's result code and intent are delivered to the departments screen, keyed
		// by the intent it started.
		shadowOf(departments).receiveResult(addDepartment, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		click(departments, R.id.btn_ok);
		Intent connectIntent = Screens.nextStarted();
		assertEquals(ConnectDepartmentActivity.class.getName(), connectIntent.getComponent().getClassName());
		Activity connect = Screens.open(connectIntent);
		ListView list = connect.findViewById(R.id.lv_show_current_department);
		// Waits for the adapter and for exactly one department, the one just added.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		click(connect, R.id.btn_ok);
		Intent company = Screens.nextStarted();
		assertEquals(QiYeMainActivity.class.getName(), company.getComponent().getClassName());
		// The creator moves on to the company screen with level "admin", and is placed in the
		// department created above.
		assertEquals("admin", company.getStringExtra("level"));
		assertEquals("财务部", server.find("accounts", "phone", "13800000006").get("departmentName"));

		// The new company's "code" is used below to join it, and its "id" must become the joiner's
		// company.
		Map<String, Object> created = server.find("companies", "name", "测试公司");
		assertNotNull(created);
		account("13800000007");
		login("13800000007", "secret");
		// A join screen whose back button must finish it straight away; a second one is opened for
		// the real join.
		Activity back = Screens.open(new Intent(app, GuideAddBusiness.class).putExtra("type", "join"));
		click(back, R.id.btn_back);
		assertTrue(back.isFinishing());
		Activity join = Screens.open(new Intent(app, GuideAddBusiness.class).putExtra("type", "join"));
		// A code the test expects to fail binding, so the failure toast appears before the real
		// code is tried.
		type(join, R.id.edit_join_input, "000000");
		type(join, R.id.edit_name_input, "王五");
		click(join, R.id.tv_next);
		waitForToast("绑定失败,请重试");
		type(join, R.id.edit_join_input, (String) created.get("code"));
		click(join, R.id.tv_next);
		Activity main = Screens.open(Screens.nextStarted());
		// Unlike the creator, a member who joins lands on the main tab.
		assertEquals(YunYanMainTabActivity.class, main.getClass());
		assertEquals(created.get("id"), server.find("accounts", "phone", "13800000007").get("company"));
		// Person tab, then its company row: for this general-level member it opens
		// QiYePersonMainActivity.
		click(main, R.id.menu_radio_person);
		click(main, R.id.person_company);
		assertEquals(QiYePersonMainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	@Test
	public void launchLogsInWithTheSavedPhoneAndPassword() throws Exception {
		account("13800000008");
		// isFirstIn "false" skips the guide, and the saved phone and password let the launch go
		// straight to the main tab as that account.
		SharedprefUtil.put(app, "isFirstIn", "false");
		SharedprefUtil.put(app, "PHONE", "13800000008");
		SharedprefUtil.put(app, "PASSWORD", "secret");
		assertEquals(YunYanMainTabActivity.class.getName(), Screens.launch().getComponent().getClassName());
		assertEquals("13800000008", BaseApplication.getInstance().accountInfo.getPhone());
	}

	@Test
	public void registersAPasswordWithAnAmpersandAndAnEqualsSign() throws Exception {
		// Password with & and =; the stored value must match exactly, so it has to travel as one
		// form value and not be split at those characters.
		Activity code = Screens.open(new Intent(app, IdentifyingCodeActivity.class).putExtra("phone", "13800000010")
				.putExtra("password", "p&w=1"));
		click(code, R.id.tv_daojishi);
		Screens.waitFor(() -> server.codes.containsKey("13800000010"));
		type(code, R.id.et_yanzhenma, server.codes.get("13800000010"));
		type(code, R.id.et_zhenshixingming, "赵六");
		type(code, R.id.et_tongzhiyouxiang, "zl@example.com");
		click(code, R.id.btn_complete);
		Screens.waitFor(code::isFinishing);
		assertEquals("p&w=1", server.find("accounts", "phone", "13800000010").get("password"));
	}

	@Test
	public void theLoginChoiceLetsGoOfItsReceiverWhenClosed() throws Exception {
		// Creates, sets up and destroys the choice screen, then checks that no receiver is still
		// registered for that action.
		Robolectric.buildActivity(LoginRegisterChoiceActivity.class).setup().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_gohome")).isEmpty());
	}

	@Test
	public void aChangePhoneSubmitLeavesNoThreadRunning() throws Exception {
		Activity update = Screens.open(new Intent(app, UpdatePhoneActivity.class));
		// Submitting empty fields gives a toast. The wait then lasts until no thread has a frame
		// in UpdatePhoneActivity or in its nested classes, since their names start with the outer
		// class name.
		click(update, R.id.submit);
		waitForToast("请填写当前手机号");
		Screens.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(UpdatePhoneActivity.class.getName()))));
	}
}
