/*
 * Drives the company expense-report screens end to end under Robolectric against a stub HTTP
 * server, checking both what the screens show and the records the server holds. Each test gets a
 * fresh company, seeds accounts at an approval level and reports in a chosen status with a current
 * approver, then logs in through the login screen and acts by taps, pull-downs and dialog choices.
 * Because loading is asynchronous, almost every check polls with Screens.waitFor until the screen
 * or the record reaches the expected state. The tests treat the maps returned by server.insert as
 * the stored rows: they write to them to change server state mid-test and read them to see what
 * the app sent. Some tests swap a server route for a counting, blocking or failing one and put the
 * original back in a finally block, because the route table belongs to the shared server.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.solbelix.quhao.activity.LoginActivity;
import com.solbelix.quhao.company.AdminAuditorDetailActivity;
import com.solbelix.quhao.company.ApplyExpenseActivity;
import com.solbelix.quhao.company.QiYeMainActivity;
import com.solbelix.quhao.util.tool.StringUtils;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Company expense reports: applying, approving level by level, confirming for payout, statistics. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * Taken from Screens before every test; every seeded row goes through it and the screens talk
	 * to it over HTTP.
	 */
	private StubServer server;
	/**
	 * Id of this test's company, stamped on every seeded account and report.
	 */
	private String company;

	/**
	 * Seeds one company before each test; its name is "c" plus its id, which homeReceiptsHomeAgain
	 * expects on the person tab.
	 */
	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		Map<String, Object> c = new HashMap<>();
		company = server.newId();
		c.put("id", company);
		c.put("name", "c" + company);
		server.insert("companies", c);
	}

	/** A company account of the level (admin/auditor/general) and approval level (0: none). */
	private Map<String, Object> account(String level, int flowLevel) {
		Map<String, Object> a = new HashMap<>();
		String id = server.newId();
		a.put("accountId", id);
		// The phone is "139" plus the account id, so accounts differ by phone as long as their ids
		// differ; login() types this phone and the fixed password "pw".
		a.put("phone", "139" + id);
		a.put("password", "pw");
		a.put("name", "n" + id);
		a.put("company", company);
		a.put("level", level);
		// Admins and employees get 0 here; the forwarding tests use levels 1 and 2, and a level-1
		// approver's choice dialog then offers the level-2 account, as
		// waitingReportIsForwardedToTheNextLevel checks by name.
		a.put("auditorFlowLevel", flowLevel);
		// Callers keep the returned map and later add fields to it, such as secretKey before
		// logging in, and read accountId and name from it.
		return server.insert("accounts", a);
	}

	private void login(Map<String, Object> account) throws Exception {
		// Goes through the real login screen so BaseApplication ends up holding the logged-in
		// account, as the other screens read it from there.
		Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_shoujihao)).setText((String) account.get("phone"));
		((EditText) login.findViewById(R.id.et_denglumima)).setText("pw");
		Screens.tap(login.findViewById(R.id.btn_login));
		// Matching the account id, not just a non-null accountInfo, matters when a test logs in a
		// second time, as the photo test does through detail(): the earlier login would otherwise
		// end the wait before the new one finishes.
		Screens.waitFor(() -> BaseApplication.getInstance().accountInfo != null
				&& account.get("accountId").equals(BaseApplication.getInstance().accountInfo.getAccountId()));
	}

	/** A report of the employee as the lifecycle left it: in the status, waiting for the approver. */
	private Map<String, Object> report(Map<String, Object> owner, String status, Object approver, double money, String date) {
		Map<String, Object> r = new HashMap<>();
		r.put("companyId", company);
		r.put("accountId", owner.get("accountId"));
		r.put("realName", owner.get("name"));
		r.put("status", status);
		// Passed as Object so that null can be given for reports nobody is waiting on, such as the
		// approved, uncommitted and reimbursed ones in the statistics test.
		r.put("approverId", approver);
		// Starts empty; a forward appends the approver it leaves, so
		// detailForwardsToTheChosenApprover expects it to hold just the first approver afterwards.
		r.put("approvers", new ArrayList<Object>());
		r.put("money", money);
		r.put("date", date);
		// The created stamp reuses the report date, so a report's date and creation time never
		// differ in these tests.
		r.put("created", date);
		return server.insert("reports", r);
	}

	/** Logs in as the account and opens the company main screen on the receipts tab. */
	private Activity receipts(Map<String, Object> account) throws Exception {
		login(account);
		// The level extra tells the main screen which role it serves, which decides what the
		// receipts pages offer, such as the approve and confirm buttons.
		Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiYeMainActivity.class)
				.putExtra("level", (String) account.get("level")));
		// Switching to the receipts tab starts its pages loading from the server, so callers must
		// wait before reading counts or rows.
		Screens.tap(main.findViewById(R.id.menu_radio_faxian_layout));
		return main;
	}

	private String text(Activity a, int id) {
		// Searches the whole window, so views inside the pager fragments are found as well as the
		// activity's own.
		return text(a.getWindow().getDecorView(), id);
	}

	private String text(View root, int id) {
		View view = root.findViewById(id);
		// Yields "" when the view is not in the tree yet, so waitFor conditions can poll before a
		// page has loaded without a NullPointerException; the id must name a TextView.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	/** The view of page i of the shown tab's pager (home: total, year, month, day; receipts: waiting, approved, affirm, reimbursed). */
	private View page(Activity main, int i) {
		// The home tab and the receipts tab both use the pager id qiye_receipt, so the result
		// depends on which tab is shown.
		ViewPager pager = (ViewPager) main.findViewById(R.id.qiye_receipt);
		// The fragment's view is null until the fragment has been created on screen, which is why
		// some callers first wait for page(main, i) != null.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** A finger dragging the pull-to-refresh layout down and letting go. */
	private void pullDown(View layout) {
		// Sends a down, a move and an up in that order; without the down the layout would not take
		// the later events as one gesture.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// All three events have time 0 and x 10, while y goes from 10 on the down to 600 on
			// the move and the up, a 590-pixel downward drag that the tests rely on to start a
			// refresh.
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 600, 0));
		}
	}

	/** A statistics page: its period, income and expense. */
	private String stats(View page) {
		// Joins the three values with single spaces, for example "2015/10 ￥30.0 ￥10.0"; a view not
		// yet present adds an empty part.
		return text(page, R.id.qiye_home_list_years) + " " + text(page, R.id.qiye_home_list_enterprice_all) + " "
				+ text(page, R.id.qiye_home_list_outprice_all);
	}

	/** Opens the date picker with a tap on the view and chooses 2015-10-10. */
	private void pick(View view) {
		Screens.tap(view);
		// The picker is taken as the most recent dialog, so nothing else may open a dialog between
		// the tap and this lookup.
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.year)).setValue(2015);
		((NumberPicker) picker.findViewById(R.id.month)).setValue(10);
		((NumberPicker) picker.findViewById(R.id.day)).setValue(10);
		// The date is applied only on this confirm tap; setting the pickers alone changes nothing
		// on the screen.
		Screens.tap(picker.findViewById(R.id.btn_pos));
	}

	/**
	 * setText fires the field's text watchers, as the amount-in-words field in
	 * aLoneDecimalPointIsNoAmountYet depends on.
	 */
	private void fill(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Uses the employee's secretKey "abc123": the text fields are stored encoded with it and flag
	 * is "true", which the check on the project field repeats with StringUtils.myBase64encode and
	 * the same key.
	 */
	@Test
	public void applyingCreatesAnUncommittedReportWhosePhotoTheApproverSees() throws Exception {
		Map<String, Object> employee = account("general", 0);
		employee.put("secretKey", "abc123");
		login(employee);
		ApplyExpenseActivity apply = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyExpenseActivity.class)
				.putExtra("TYPE", "餐饮").putExtra("sortId", "s1"));
		pick(apply.findViewById(R.id.tv_shenqingriqi));
		fill(apply, R.id.xiangmu, "p");
		fill(apply, R.id.number, "1");
		fill(apply, R.id.person_number, "3");
		fill(apply, R.id.level, "l");
		fill(apply, R.id.person, "x");
		fill(apply, R.id.reason, "r");
		fill(apply, R.id.result, "ok");
		// The first submit, made before any amount is entered, must be refused with a toast and
		// create no report.
		Screens.tap(apply.findViewById(R.id.tv_sure));
		assertEquals("请输入报销金额", ShadowToast.getTextOfLatestToast());
		fill(apply, R.id.et_baoxiaojine_xiaoxie, "12.5");
		// The add-photo tap starts another screen; the test does not run it but answers it with a
		// photo_path result pointing at a 20x20 JPEG written into the cache directory.
		Screens.tap(apply.findViewById(R.id.iv_addpic));
		File pic = new File(apply.getCacheDir(), "pic.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result goes to the intent that the tap started, taken from Screens.nextStarted, so
		// the activity treats it as the answer to its own request.
		shadowOf(apply).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("photo_path", pic.getPath()));
		Screens.tap(apply.findViewById(R.id.tv_sure));
		Screens.waitFor(() -> "成功提交".equals(ShadowToast.getTextOfLatestToast()));
		// The stored report is looked up by owner; the employee has only this one.
		Map<String, Object> report = server.find("reports", "accountId", (String) employee.get("accountId"));
		assertEquals("uncommitted", report.get("status"));
		assertEquals(12.5, report.get("money"));
		assertEquals("2015-10-10", report.get("date"));
		assertEquals("true " + StringUtils.myBase64encode("p", "abc123"), report.get("flag") + " " + report.get("xiangmu"));
		// The image field must be a URL on the stub server's images endpoint, so the photo was
		// uploaded before the report was stored.
		assertTrue(((String) report.get("image")).startsWith("http://127.0.0.1:" + server.port + "/images?id="));
		// The expected byte count is the file named by the activity's picPath field, the file it
		// sent, not the file the test wrote.
		long photo = new File((String) ReflectionHelpers.getField(apply, "picPath")).length();
		long before = Picasso.with(apply).getSnapshot().totalDownloadSize;
		// An auditor at level 1 opens the same report, as an approver would from a list row.
		ImageView receipt = (ImageView) detail(account("auditor", 1), report).findViewById(R.id.merchantImg);
		// Picasso's download total must grow by exactly the photo's size and the image view must
		// hold a bitmap, so the approver receives the very bytes the employee uploaded.
		Screens.waitFor(() -> Picasso.with(apply).getSnapshot().totalDownloadSize == before + photo
				&& receipt.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * A level-1 approver forwards a waiting report to the level-2 approver; the report keeps
	 * status audit and only its approver changes.
	 */
	@Test
	public void waitingReportIsForwardedToTheNextLevel() throws Exception {
		Map<String, Object> first = account("auditor", 1), second = account("auditor", 2), employee = account("general", 0);
		Map<String, Object> report = report(employee, "audit", first.get("accountId"), 30, "2015-10-10");
		Activity main = receipts(first);
		Screens.waitFor(() -> text(main, R.id.qiye_check_tv_number).equals("待审批(1)"));
		// Added after the list loaded, so it appears only after the pull-down refresh, which the
		// count going from 1 to 2 shows.
		report(employee, "audit", first.get("accountId"), 8, "2015-10-11");
		pullDown(page(main, 0).findViewById(R.id.ptrl_list));
		Screens.waitFor(() -> text(main, R.id.qiye_check_tv_number).equals("待审批(2)"));
		Screens.waitFor(() -> ((ListView) page(main, 0).findViewById(R.id.lv_auditor)).getChildCount() == 2);
		Screens.tap(main.findViewById(R.id.btn_checking_auditor));
		// The button opens a dialog listing the next-level approvers; the wait holds until that
		// dialog and its entry exist.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_merber) != null);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals(second.get("name"), ((TextView) choice.findViewById(R.id.tv_add_merber)).getText().toString());
		Screens.tap(choice.findViewById(R.id.ll_add_merber));
		Screens.tap(choice.findViewById(R.id.sure));
		// Read from the live record: the forward must have set the level-2 account as approver.
		Screens.waitFor(() -> second.get("accountId").equals(report.get("approverId")));
		assertEquals("audit", report.get("status"));
		Screens.waitFor(() -> main.findViewById(R.id.qiye_check_ll).getVisibility() == View.GONE);
	}

	/**
	 * With no account above level 2 in the company, the approve button passes the report straight
	 * to approved, with no choice dialog; the report then goes through the confirming and
	 * reimbursed pages.
	 */
	@Test
	public void lastApprovalThenConfirmingForPayout() throws Exception {
		Map<String, Object> last = account("auditor", 2), employee = account("general", 0);
		Map<String, Object> report = report(employee, "audit", last.get("accountId"), 30, "2015-10-10");
		Activity main = receipts(last);
		Screens.waitFor(() -> text(main, R.id.qiye_check_tv_number).equals("待审批(1)"));
		Screens.tap(main.findViewById(R.id.btn_checking_auditor));
		Screens.waitFor(() -> "approved".equals(report.get("status")));
		Screens.tap(main.findViewById(R.id.qiye_receipt_passed));
		// The approved page loads when pulled, and the start button needs the approver level to
		// have arrived, hence the joint wait below.
		pullDown(page(main, 1).findViewById(R.id.main_pull_refresh_view));
		Screens.waitFor(() -> page(main, 1).findViewById(R.id.ll_root) != null
				&& main.findViewById(R.id.auditor_confirm_start).getVisibility() == View.VISIBLE);
		Screens.tap(main.findViewById(R.id.auditor_confirm_start));
		Screens.waitFor(() -> page(main, 1).findViewById(R.id.ll_show).getVisibility() == View.VISIBLE);
		// Ticks the only row, then confirms; the status must become affirm and the approved list
		// must hide once empty.
		Screens.tap(page(main, 1).findViewById(R.id.ll_root));
		Screens.tap(page(main, 1).findViewById(R.id.btn_ok));
		Screens.waitFor(() -> "affirm".equals(report.get("status")));
		Screens.waitFor(() -> page(main, 1).findViewById(R.id.dingdan_list_view).getVisibility() != View.VISIBLE);
		Screens.tap(main.findViewById(R.id.qiye_receipt_confirming));
		pullDown(page(main, 2).findViewById(R.id.main_pull_refresh_view));
		Screens.waitFor(() -> page(main, 2).findViewById(R.id.ll_root) != null);
		Screens.tap(main.findViewById(R.id.qiye_receipt_checked));
		ViewGroup reimbursed = (ViewGroup) page(main, 3).findViewById(R.id.main_pull_refresh_view);
		pullDown(reimbursed);
		// Waits for the pulled content to spring back to translation 0, so the refresh has ended
		// before the empty money field is asserted.
		Screens.waitFor(() -> reimbursed.getChildAt(0).getTranslationY() == 0);
		// No reimbursed row yet, so the money text is absent and text() gives "".
		assertEquals("", text(page(main, 3), R.id.tv_money));
		report.put("status", "reimbursed"); // as the employee's confirm (affirmExpenseReport, status reimbursed) leaves it
		pullDown(reimbursed);
		// After the status change and a second pull, the row shows the report's 30 as "￥30.0" with
		// the employee's name.
		Screens.waitFor(() -> text(page(main, 3), R.id.tv_money).equals("￥30.0"));
		assertEquals(employee.get("name"), text(page(main, 3), R.id.tv_name));
	}

	/**
	 * The approver holds the same key "abc123" that encoded the fields, so the detail can decode
	 * them: each field was encoded from its own name, so the project shows "xiangmu" and the
	 * result "xiaoguo".
	 */
	@Test
	public void rejectingSendsTheReportBack() throws Exception {
		Map<String, Object> approver = account("auditor", 1);
		Map<String, Object> report = report(account("general", 0), "audit", approver.get("accountId"), 8, "2015-10-10");
		report.put("flag", "true");
		for (String field : new String[] {"xiangmu", "zhaodaiLevel", "renyuan", "shiyou", "xiaoguo"}) {
			report.put(field, StringUtils.myBase64encode(field, "abc123"));
		}
		approver.put("secretKey", "abc123");
		Activity main = receipts(approver);
		// ll_root is a row of the waiting list; tapping the first one starts the detail screen.
		Screens.waitFor(() -> main.findViewById(R.id.ll_root) != null);
		Screens.tap(main.findViewById(R.id.ll_root));
		// Screens.open launches the intent the row tap started, so the detail receives the extras
		// the list put in it.
		Activity detail = Screens.open(Screens.nextStarted());
		Screens.waitFor(() -> text(detail, R.id.auditor_detail_money).equals("￥8.0"));
		assertEquals("xiangmu xiaoguo", text(detail, R.id.tv_project) + " " + text(detail, R.id.tv_result));
		// This button sends the report back: the detail finishes and the stored status returns to
		// uncommitted.
		Screens.tap(detail.findViewById(R.id.auditor_detail_add_report));
		Screens.waitFor(detail::isFinishing);
		assertEquals("uncommitted", report.get("status"));
	}

	/**
	 * Switches between the home, receipts and person tabs as an admin, and each tab must come back
	 * with its content after the others were shown.
	 */
	@Test
	public void homeReceiptsHomeAgain() throws Exception {
		Activity main = receipts(account("admin", 0));
		Screens.waitFor(() -> main.findViewById(R.id.qiye_receipt_checked) != null);
		Screens.tap(main.findViewById(R.id.menu_radio_home));
		Screens.waitFor(() -> main.findViewById(R.id.qiye_home_total) != null);
		Screens.tap(main.findViewById(R.id.menu_radio_faxian_layout));
		Screens.waitFor(() -> main.findViewById(R.id.qiye_receipt_checked) != null);
		Screens.tap(main.findViewById(R.id.menu_radio_person));
		// The person tab shows the company name "c" plus the id, and a count of 1, since the admin
		// is the only account in this company.
		Screens.waitFor(() -> text(main, R.id.tv_qiye_detail_name).equals("c" + company) && text(main, R.id.tv_qiye_detail_person).equals("1"));
		Screens.tap(main.findViewById(R.id.menu_radio_home));
		Screens.waitFor(() -> main.findViewById(R.id.qiye_home_total) != null);
	}

	/**
	 * Seeds approved 30 on 2015-10-10, audit 8 on 2015-10-11, uncommitted 2 on 2015-10-10 and
	 * reimbursed 5 on 2014-03-01, so the grand total is 30+8+2+5 = 45.
	 */
	@Test
	public void statisticsForTheChosenYearMonthAndDay() throws Exception {
		Map<String, Object> admin = account("admin", 0), employee = account("general", 0);
		report(employee, "approved", null, 30, "2015-10-10");
		report(employee, "audit", admin.get("accountId"), 8, "2015-10-11");
		report(employee, "uncommitted", null, 2, "2015-10-10");
		report(employee, "reimbursed", null, 5, "2014-03-01");
		login(admin);
		Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiYeMainActivity.class).putExtra("level", "admin"));
		// The total is read from the rpb view's showWord field by reflection rather than from a
		// TextView.
		Screens.waitFor(() -> "￥45.0".equals(ReflectionHelpers.getField(main.findViewById(R.id.rpb), "showWord")));
		Screens.tap(main.findViewById(R.id.qiye_home_years));
		Screens.waitFor(() -> page(main, 2) != null && !text(page(main, 2), R.id.qiye_home_list_years).isEmpty());
		// Picking 2015-10-10 sets the period that the year, month and day pages show.
		pick(main.findViewById(R.id.img_time_change));
		Screens.waitFor(() -> text(page(main, 2), R.id.qiye_home_list_years).equals("2015/10"));
		// For 2015 the income is the approved 30 and the expense 8+2 = 10; the 2014 report falls
		// outside, and the month 2015/10 gives the same figures.
		Screens.waitFor(() -> ("2015 ￥30.0 ￥10.0 共1票据").equals(stats(page(main, 1)) + " "
				+ text(page(main, 1), R.id.qiye_home_list_pictick_checking)));
		Screens.waitFor(() -> "2015/10 ￥30.0 ￥10.0".equals(stats(page(main, 2))));
		Screens.tap(main.findViewById(R.id.qiye_home_days));
		// On 2015/10/10 the audit report of the 11th drops out, so the expense is just the
		// uncommitted 2.
		Screens.waitFor(() -> page(main, 3) != null && stats(page(main, 3)).equals("2015/10/10 ￥30.0 ￥2.0"));
	}

	/** Opens the report's detail as a row of the approver's lists does. */
	private Activity detail(Map<String, Object> approver, Map<String, Object> report) throws Exception {
		// Logs in as the approver and opens the detail with the report id and status "audit", the
		// extras a row of the waiting list supplies.
		login(approver);
		Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AdminAuditorDetailActivity.class)
				.putExtra("id", (String) report.get("id")).putExtra("status", "audit"));
		// The money label gains its "￥" prefix only once the report has loaded, so the returned
		// screen is ready to act on.
		Screens.waitFor(() -> text(detail, R.id.auditor_detail_money).startsWith("￥"));
		return detail;
	}

	/**
	 * The submit button of a level-1 approver's detail opens the next-approver choice; choosing
	 * the level-2 account forwards the report and finishes the detail.
	 */
	@Test
	public void detailForwardsToTheChosenApprover() throws Exception {
		Map<String, Object> first = account("auditor", 1), second = account("auditor", 2);
		Map<String, Object> report = report(account("general", 0), "audit", first.get("accountId"), 8, "2015-10-10");
		Activity detail = detail(first, report);
		Screens.tap(detail.findViewById(R.id.auditor_detail_submit));
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_merber) != null);
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_merber));
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
		Screens.waitFor(detail::isFinishing);
		// The approvers list prints as "[id]" holding only the first approver, since it began
		// empty.
		assertEquals("audit " + second.get("accountId") + " [" + first.get("accountId") + "]",
				report.get("status") + " " + report.get("approverId") + " " + report.get("approvers"));
	}

	/**
	 * The report is withdrawn on the server after the detail loaded it, so the approval the screen
	 * sends must be refused.
	 */
	@Test
	public void approvingAWithdrawnReportFails() throws Exception {
		Map<String, Object> last = account("auditor", 1);
		Map<String, Object> report = report(account("general", 0), "audit", last.get("accountId"), 8, "2015-10-10");
		Activity detail = detail(last, report);
		report.put("status", "uncommitted");
		Screens.tap(detail.findViewById(R.id.auditor_detail_submit));
		Screens.waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the detail stays open, so the approver can see the error.
		assertFalse(detail.isFinishing());
	}

	/**
	 * Typing just "." must leave the amount-in-words field empty rather than show a value.
	 */
	@Test
	public void aLoneDecimalPointIsNoAmountYet() throws Exception {
		login(account("general", 0));
		ApplyExpenseActivity apply = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyExpenseActivity.class)
				.putExtra("TYPE", "餐饮").putExtra("sortId", "s1"));
		fill(apply, R.id.et_baoxiaojine_xiaoxie, ".");
		assertEquals("", text(apply, R.id.et_baoxiaojine_daxie));
	}

	/**
	 * Two reports wait on the first approver; after one is forwarded with a choice, confirming the
	 * dialog again without ticking anyone must only show a warning toast.
	 */
	@Test
	public void aSecondForwardWithoutAChoiceSendsNothing() throws Exception {
		Map<String, Object> first = account("auditor", 1), second = account("auditor", 2);
		Map<String, Object> a = report(account("general", 0), "audit", first.get("accountId"), 30, "2015-10-10");
		Map<String, Object> b = report(account("general", 0), "audit", first.get("accountId"), 8, "2015-10-10");
		Activity main = receipts(first);
		Screens.waitFor(() -> text(main, R.id.qiye_check_tv_number).equals("待审批(2)"));
		Screens.tap(main.findViewById(R.id.btn_checking_auditor));
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_merber) != null);
		Dialog choice = ShadowDialog.getLatestDialog();
		Screens.tap(choice.findViewById(R.id.ll_add_merber));
		Screens.tap(choice.findViewById(R.id.sure));
		Screens.waitFor(() -> text(main, R.id.qiye_check_tv_number).equals("待审批(1)"));
		Screens.tap(main.findViewById(R.id.btn_checking_auditor));
		// Waits for a new dialog, not the earlier one, so the sure tap below lands on the second
		// choice.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
		Screens.waitFor(() -> "没有选择下一级审批人".equals(ShadowToast.getTextOfLatestToast()));
		String approvers = a.get("approverId") + " " + b.get("approverId");
		// One report must still be on the first approver and the other on the second, so the
		// second confirm forwarded nothing.
		assertTrue(approvers, approvers.contains((String) first.get("accountId")) && approvers.contains((String) second.get("accountId")));
	}

	/**
	 * Removing the list route makes the pull-down reload fail; the list it cleared must then show
	 * no row, so no row's approve button is left.
	 */
	@Test
	public void aFailedReloadLeavesNoRowOfTheClearedList() throws Exception {
		Map<String, Object> approver = account("auditor", 1);
		report(account("general", 0), "audit", approver.get("accountId"), 8, "2015-10-10");
		Activity main = receipts(approver);
		Screens.waitFor(() -> text(main, R.id.qiye_check_tv_number).equals("待审批(1)"));
		StubServer.Route list = server.routes.remove("business/approvalReportInfo");
		try {
			pullDown(page(main, 0).findViewById(R.id.ptrl_list));
			Screens.waitFor(() -> "error volleyrequest".equals(ShadowToast.getTextOfLatestToast()));
			Screens.waitFor(() -> main.findViewById(R.id.btn_checking_auditor) == null);
		} finally {
			// Put back even when the waits fail, since the route table is the shared server's.
			server.routes.put("business/approvalReportInfo", list);
		}
	}

	/**
	 * Builds the activity through a controller so the test can run it to destroy and then check
	 * for receivers.
	 */
	@Test
	public void closingTheReceiptsKeepsNoReceiver() throws Exception {
		login(account("admin", 0));
		ActivityController<QiYeMainActivity> main = Robolectric.buildActivity(QiYeMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QiYeMainActivity.class).putExtra("level", "admin")).setup();
		Screens.tap(main.get().findViewById(R.id.menu_radio_faxian_layout));
		Screens.waitFor(() -> main.get().findViewById(R.id.qiye_receipt_checked) != null);
		main.pause().stop().destroy();
		// After destroy no receiver for this action may remain registered with the application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("action.quhao.auditor_confirm_child_ok")));
	}

	/** A report that the approver passed at the last level, now in the status. */
	private Map<String, Object> passed(Map<String, Object> approver, String status, String date) {
		// Owned by a new employee, with no current approver and money 30; the approvers list
		// naming the approver is what ties the report to that approver.
		Map<String, Object> r = report(account("general", 0), status, null, 30, date);
		r.put("approvers", new ArrayList<Object>(List.of(approver.get("accountId"))));
		return r;
	}

	/** Taps a view of the receipts tab once the tab shows. */
	private void tab(Activity main, int id) throws Exception {
		// Waits first because the tab's views exist only once it has loaded.
		Screens.waitFor(() -> main.findViewById(id) != null);
		Screens.tap(main.findViewById(id));
	}

	/** The approved page of the receipts tab, its rows opened for ticking with the start button. */
	private View ticking(Activity main) throws Exception {
		tab(main, R.id.qiye_receipt_passed);
		Screens.waitFor(() -> page(main, 1).findViewById(R.id.ll_root) != null);
		// The start button shows as the tab is chosen once the approver level has come: until then, choose it again.
		Screens.waitFor(() -> {
			if (main.findViewById(R.id.auditor_confirm_start).getVisibility() == View.VISIBLE) {
				return true;
			}
			// Switching to the confirming page and back selects the approved page again, which
			// lets the start button appear once the approver level has come.
			Screens.tap(main.findViewById(R.id.qiye_receipt_confirming));
			Screens.tap(main.findViewById(R.id.qiye_receipt_passed));
			return false;
		});
		Screens.tap(main.findViewById(R.id.auditor_confirm_start));
		Screens.waitFor(() -> page(main, 1).findViewById(R.id.ll_show).getVisibility() == View.VISIBLE);
		// The returned page has its rows in ticking mode, with the selection controls (ll_show)
		// visible.
		return page(main, 1);
	}

	/** The report of the i-th date on the list, once the list has laid out its rows again. */
	private View row(ListView rows, int i) {
		// A tap can change which rows the list shows, so the main looper is run until idle to
		// finish the relayout before a row is taken by its index.
		shadowOf(Looper.getMainLooper()).idle();
		return rows.getChildAt(i).findViewById(R.id.ll_root);
	}

	/**
	 * Wraps the affirm route to count its calls while still passing each one to the original, so
	 * the stored records change as usual.
	 */
	@Test
	public void afterHomeAndBackDeselectingAllThenTickingOneConfirmsThatOneOnce() throws Exception {
		Map<String, Object> last = account("auditor", 2);
		Map<String, Object> first = passed(last, "approved", "2015-10-10"), second = passed(last, "approved", "2015-10-11");
		AtomicInteger affirms = new AtomicInteger();
		StubServer.Route affirm = server.routes.get("business/affirmExpenseReport");
		server.routes.put("business/affirmExpenseReport", req -> {
			affirms.incrementAndGet();
			return affirm.handle(req);
		});
		try {
			Activity main = receipts(last);
			Screens.tap(main.findViewById(R.id.menu_radio_home));
			Screens.waitFor(() -> main.findViewById(R.id.qiye_home_total) != null);
			Screens.tap(main.findViewById(R.id.menu_radio_faxian_layout));
			View passed = ticking(main);
			ListView rows = (ListView) passed.findViewById(R.id.dingdan_list_view);
			// Ticks the first row, clears all ticks, then ticks the second, so only the second
			// report is selected when confirming.
			Screens.tap(row(rows, 0));
			Screens.tap(passed.findViewById(R.id.bt_deselectall));
			Screens.tap(row(rows, 1));
			Screens.tap(main.findViewById(R.id.auditor_confirm_ok));
			Screens.waitFor(() -> "affirm".equals(second.get("status")));
			// Runs the main looper one more second so that any late or repeated affirm request
			// arrives before the count is checked.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The first report must stay approved and the server must have seen exactly one affirm
			// call.
			assertEquals("approved 1", first.get("status") + " " + affirms.get());
		} finally {
			server.routes.put("business/affirmExpenseReport", affirm);
		}
	}

	@Test
	public void aConfirmTheServerRefusesSaysSo() throws Exception {
		Map<String, Object> last = account("auditor", 2);
		Map<String, Object> report = passed(last, "approved", "2015-10-10");
		View passed = ticking(receipts(last));
		Screens.tap(passed.findViewById(R.id.ll_root));
		// Changing the live record makes the server refuse the confirm, which must show the
		// "failed" toast.
		report.put("status", "affirm"); // confirmed meanwhile on another device
		Screens.tap(passed.findViewById(R.id.btn_ok));
		Screens.waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedReloadOfTheConfirmingPageEndsThePull() throws Exception {
		Map<String, Object> last = account("auditor", 2);
		passed(last, "affirm", "2015-10-10");
		Activity main = receipts(last);
		tab(main, R.id.qiye_receipt_confirming);
		Screens.waitFor(() -> page(main, 2) != null && page(main, 2).findViewById(R.id.ll_root) != null);
		// put returns the route it replaces, which the finally block puts back; the new route
		// throws on every list request.
		StubServer.Route list = server.routes.put("business/approvalReportInfo", req -> {
			throw new IllegalStateException("server down");
		});
		try {
			ViewGroup confirming = (ViewGroup) page(main, 2).findViewById(R.id.main_pull_refresh_view);
			pullDown(confirming);
			// The error toast alone is not enough: the pulled content must also spring back to
			// translation 0, so the pull ends on failure.
			Screens.waitFor(() -> "error volleyrequest".equals(ShadowToast.getTextOfLatestToast())
					&& confirming.getChildAt(0).getTranslationY() == 0);
		} finally {
			server.routes.put("business/approvalReportInfo", list);
		}
	}

	@Test
	public void aListThatFailsAfterTheScreenWasLeftIsStillToldOf() throws Exception {
		Map<String, Object> last = account("auditor", 2);
		CountDownLatch asked = new CountDownLatch(1), away = new CountDownLatch(1);
		StubServer.Route list = server.routes.get("business/approvalReportInfo");
		// Only requests for approved reports are held; all others go to the original route so the
		// tab can load.
		server.routes.put("business/approvalReportInfo", req -> {
			if (!"approved".equals(req.get("status"))) {
				return list.handle(req);
			}
			// Signals that the approved list was requested, then blocks for up to 10 seconds until
			// the screen has been destroyed, and then fails.
			asked.countDown();
			away.await(10, TimeUnit.SECONDS);
			throw new IllegalStateException("server down");
		});
		try {
			login(last);
			ActivityController<QiYeMainActivity> screen = Robolectric.buildActivity(QiYeMainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), QiYeMainActivity.class).putExtra("level", "auditor")).setup();
			tab(screen.get(), R.id.menu_radio_faxian_layout);
			Screens.waitFor(() -> asked.getCount() == 0);
			// The screen is torn down while its request is still waiting on the server.
			screen.pause().stop().destroy();
			away.countDown();
			// The failure that arrives after the screen is gone must still produce the error
			// toast.
			Screens.waitFor(() -> "error volleyrequest".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Released again so that a handler still blocked does not wait out its 10 seconds when
			// the test fails early; counting down twice does no harm.
			away.countDown();
			server.routes.put("business/approvalReportInfo", list);
		}
	}
}
