/*
 * Drives the company admin and employee screens under Robolectric against the stub server,
 * checking results through what is shown, toasts, started intents and the server's rows. Before
 * each test, companyWithAdmin points the app at the server, seeds a company and an admin, and most
 * tests add accounts, departments, flows or reports through insert. login types an account's phone
 * and the fixed password "pw" into LoginActivity and waits for that screen to finish. find
 * searches every window, so texts in dialogs and popups count too, and tap climbs from the found
 * text to a clickable view or a list row.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.solbelix.quhao.activity.IdentifyingCodeActivity;
import com.solbelix.quhao.activity.LoginActivity;
import com.solbelix.quhao.company.ApplyExpenseActivity;
import com.solbelix.quhao.company.EmployeeManager;
import com.solbelix.quhao.company.InviteEmployeeActivity;
import com.solbelix.quhao.company.QiYeMainActivity;
import com.solbelix.quhao.company.QiYePersonMainActivity;
import com.solbelix.quhao.company.QiYeSettingAdminItemActivity;
import com.solbelix.quhao.company.QiYeTypeManagerActivity;
import com.solbelix.quhao.company.QiyeSettingAdmin;
import com.solbelix.quhao.company.QiyeSettingAuditways;
import com.solbelix.quhao.company.SettingAuditorDaysActivity;
import com.solbelix.quhao.company.ShowSecretKeyActivity;
import com.solbelix.quhao.util.tool.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Company staff and settings: an admin's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
	/**
	 * The stub server of the current test, set in companyWithAdmin before each test.
	 */
	private StubServer s;
	private String companyId;
	/**
	 * The admin's row; open logs this account in before each screen it opens.
	 */
	private Map<String, Object> admin;

	/**
	 * Screens.server must run before any insert: it stops the previous test's request queue and
	 * sets HTTP_URL to this server's port.
	 */
	@Before
	public void companyWithAdmin() throws Exception {
		s = Screens.server();
		// The company name is "企业" plus its id, which reimbursementDayIsSetFromTheCompanyDetail
		// looks for on screen.
		companyId = s.newId();
		insert("companies", "id", companyId, "name", "企业" + companyId);
		admin = account("管理员", companyId, "admin");
	}

	/** A registered account, of the company (or none) at that level. */
	Map<String, Object> account(String name, String company, String level) {
		// The phone is "13900" followed by the new id, so accounts get distinct phones as long as
		// the ids differ; the password is always "pw", as login types it.
		String id = s.newId();
		return insert("accounts", "accountId", id, "phone", "13900" + id, "password", "pw", "name", name, "level", level,
				"company", company);
	}

	/**
	 * Only the phone is read from the account, since the password is always "pw"; Map<String, ?>
	 * lets a bare singletonMap of a phone be passed.
	 */
	static void login(Map<String, ?> account) throws Exception {
		Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_shoujihao)).setText((String) account.get("phone"));
		((EditText) login.findViewById(R.id.et_denglumima)).setText("pw");
		Screens.tap(login.findViewById(R.id.btn_login));
		// Success is taken to be LoginActivity finishing; a refused login leaves it open and
		// waitFor fails after 15 s.
		Screens.waitFor(() -> login.isFinishing());
	}

	<T extends Activity> T open(Class<T> screen) throws Exception {
		// Each call logs the admin in first, so screens opened this way run as the admin.
		login(admin);
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The shown view (in any window: activity, dialog, popup) whose text is this, waited for. */
	static TextView find(String text) throws Exception {
		// A one-element array lets the lambda hand back the view it found.
		TextView[] found = new TextView[1];
		Screens.waitFor(() -> {
			// Windows are tried from the last added to the first, so a dialog or popup over an
			// activity wins when both show the same text.
			List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
			for (int i = windows.size() - 1; i >= 0 && found[0] == null; i--) {
				found[0] = find(windows.get(i), text);
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static TextView find(View v, String text) {
		// A hidden or detached view is skipped with its whole subtree, so text in a gone layout or
		// closed dialog never matches.
		if (v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) {
			return null;
		}
		// The whole text must match: "确定" does not match "确定提交".
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// Depth first in child order; the first match is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Taps the text as a finger would: the nearest clickable view holding it, or its list row. */
	static void tap(String text) throws Exception {
		// Walks up from the text's own view; with no clickable view or list row up to the root,
		// getParent gives a non-View and the cast throws.
		for (View v = find(text); ; v = (View) v.getParent()) {
			// A view with a click listener is tapped through Screens.tap, which checks it is shown
			// and laid out.
			if (v.hasOnClickListeners()) {
				Screens.tap(v);
				return;
			}
			// A list row usually has no listener of its own, so the click goes through the list's
			// item click, with its position as the id.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, position);
				return;
			}
		}
	}

	/**
	 * Only the latest toast is compared, so a later toast hides an earlier one from this check.
	 */
	static void toast(String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void staffListShowsEveryoneWithDepartment() throws Exception {
		Map<String, Object> member = account("李四", companyId, "general");
		// The department name is added to the returned row after insert, and the list is expected
		// to show it.
		member.put("departmentName", "销售部");
		open(EmployeeManager.class);
		find("李四");
		find("销售部");
		find("管理员");
	}

	private void invite(String name, Map<String, ?> person) throws Exception {
		Activity invite = open(InviteEmployeeActivity.class);
		((EditText) invite.findViewById(R.id.input_name)).setText(name);
		((EditText) invite.findViewById(R.id.input_phone)).setText((String) person.get("phone"));
		// Confirming sends the invite; the callers then look for the answer shown or toasted.
		tap("确定");
	}

	@Test
	public void invitedPersonRegistersAndLogsInIntoTheCompany() throws Exception {
		// Prefix 13700, unlike the 13900 of account, so no account has this phone yet.
		String phone = "13700" + s.newId();
		invite("王五", Collections.singletonMap("phone", phone));
		find("已邀请王五加入企业" + companyId + "，用手机号" + phone + "注册登录即可");
		Activity code = Screens.open(new Intent(RuntimeEnvironment.getApplication(), IdentifyingCodeActivity.class)
				.putExtra("phone", phone).putExtra("password", "pw"));
		// Tapping the countdown requests a code; the test reads the code the server recorded for
		// this phone instead of an SMS.
		Screens.tap(code.findViewById(R.id.tv_daojishi));
		Screens.waitFor(() -> s.codes.containsKey(phone));
		((EditText) code.findViewById(R.id.et_yanzhenma)).setText(s.codes.get(phone));
		((EditText) code.findViewById(R.id.et_zhenshixingming)).setText("小王");
		((EditText) code.findViewById(R.id.et_tongzhiyouxiang)).setText("w@example.com");
		Screens.tap(code.findViewById(R.id.btn_complete));
		Screens.waitFor(code::isFinishing);
		// The expected company is the inviter's and the expected name is 王五 from the invite, not
		// the 小王 typed at registration.
		login(Collections.singletonMap("phone", phone));
		assertEquals(companyId, BaseApplication.getInstance().accountInfo.getCompany());
		assertEquals("王五", BaseApplication.getInstance().accountInfo.getName());
	}

	@Test
	public void invitingAStaffMemberAgainIsRefused() throws Exception {
		// The invitee is already a general member of this company, so a refusal toast is expected.
		invite("李四", account("李四", companyId, "general"));
		toast("该手机号已加入企业");
	}

	@Test
	public void categoriesAreListed() throws Exception {
		// No categories are inserted, so 餐费 and 办公用品 are expected from the server itself.
		open(QiYeTypeManagerActivity.class);
		find("餐费");
		find("办公用品");
	}

	@Test
	public void memberJoinsADepartmentAndApproversAreSetForBothLevels() throws Exception {
		Map<String, Object> department = insert("departments", "companyId", companyId, "name", "财务部");
		Map<String, Object> clerk = account("钱七", companyId, "general");
		// The clerk is put in the department by its id, so the department has one member before
		// the screen opens.
		clerk.put("departmentId", department.get("id"));
		Map<String, Object> member = account("赵六", companyId, "general");
		insert("flows", "companyId", companyId, "level", 1, "name", "初级审批");
		insert("flows", "companyId", companyId, "level", 2, "name", "最终审批");
		QiyeSettingAdmin settings = open(QiyeSettingAdmin.class);
		find("财务部");
		ExpandableListView departments = (ExpandableListView) settings.findViewById(android.R.id.list);
		// Group 0 is the only department, 财务部; expanding it lays out its members.
		departments.expandGroup(0);
		find("钱七");
		// The ll_hide control of the last row laid out in the list is tapped, and 赵六 is then
		// picked from what it shows.
		Screens.tap(departments.getChildAt(departments.getChildCount() - 1).findViewById(R.id.ll_hide));
		tap("赵六");
		// Waits until the member's row carries the department id, meaning the addition reached the
		// server.
		Screens.waitFor(() -> department.get("id").equals(member.get("departmentId")));
		// The level control is found through the parent of the name's view, so it is the one in
		// that member's row.
		Screens.tap(((View) find("赵六").getParent()).findViewById(R.id.img_child_person));
		tap("最终审批");
		Screens.tap(((View) find("钱七").getParent()).findViewById(R.id.img_child_person));
		tap("初级审批");
		// Leaving through back_btn_layout is expected to send the choices; the test waits for 赵六
		// to get level 2.
		Screens.tap(settings.findViewById(R.id.back_btn_layout));
		Screens.waitFor(() -> Integer.valueOf(2).equals(member.get("auditorFlowLevel")));
		// Both people are expected to have become auditors, the clerk at level 1, checked in one
		// string so a failure shows all three.
		assertEquals("auditor 1 auditor", member.get("level") + " " + clerk.get("auditorFlowLevel") + " " + clerk.get("level"));
	}

	/**
	 * Arguments alternate name and value; an odd count throws at fields[i + 1]. Example:
	 * ("departments", "companyId", c, "name", "财务部") gives {companyId=c, name=财务部}.
	 */
	private Map<String, Object> insert(String table, Object... fields) {
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			row.put((String) fields[i], fields[i + 1]);
		}
		return s.insert(table, row);
	}

	@Test
	public void departmentIsAddedWithAMember() throws Exception {
		Map<String, Object> member = account("钱七", companyId, "general");
		Activity add = open(QiYeSettingAdminItemActivity.class);
		((EditText) add.findViewById(R.id.edit_department_input)).setText("市场部");
		Screens.tap(add.findViewById(R.id.tv_add_department));
		tap("钱七");
		tap("确定");
		Screens.waitFor(add::isFinishing);
		// The screen is expected to finish with result code 17 and the member's row to name the
		// new department.
		assertEquals(17, shadowOf(add).getResultCode());
		assertEquals("市场部", member.get("departmentName"));
	}

	@Test
	public void aDepartmentNameIsTakenOnce() throws Exception {
		insert("departments", "companyId", companyId, "name", "市场部");
		Activity add = open(QiYeSettingAdminItemActivity.class);
		((EditText) add.findViewById(R.id.edit_department_input)).setText("市场部");
		Screens.tap(add.findViewById(R.id.tv_add_department));
		// The member picker shows before the name is checked; confirming with nobody picked gives
		// the duplicate-name toast.
		find("请添加该部门员工");
		tap("确定");
		toast("亲，该部门已存在");
	}

	@Test
	public void approvalFlowIsEditedFromTheDefaults() throws Exception {
		Activity ways = open(QiyeSettingAuditways.class);
		// The delete control is found beside the 最终审批 text in its row.
		Screens.tap(((View) find("最终审批").getParent()).findViewById(R.id.img_dele));
		// Setting the text of the found view edits the default flow's name in place, as typing
		// would.
		find("高级审批").setText("总经理审批");
		tap("添加");
		tap("确定");
		toast("审批流更新成功");
		assertTrue(ways.isFinishing());
		StringBuilder flow = new StringBuilder();
		// Levels are joined as "level-name|" in the order findAll returns them: the two kept
		// defaults, one renamed, then the added level.
		for (Map<String, Object> level : s.findAll("flows", "companyId", companyId)) {
			flow.append(level.get("level")).append('-').append(level.get("name")).append('|');
		}
		assertEquals("1-初级审批|2-总经理审批|3-默认可修改|", flow.toString());
	}

	@Test
	public void reimbursementDayIsSetFromTheCompanyDetail() throws Exception {
		// The day is set on the server's company row, so the detail screen is expected to pass it
		// on.
		s.find("companies", "id", companyId).put("reimburseDay", "1日");
		login(admin);
		Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiYeMainActivity.class).putExtra("level", "admin"));
		Screens.tap(main.findViewById(R.id.menu_radio_person));
		find("企业" + companyId);
		tap("报销日");
		Intent days = Screens.nextStarted();
		// The days screen must be started with the current day, "1日", as its "days" extra.
		assertEquals(SettingAuditorDaysActivity.class.getName() + " 1日", days.getComponent().getClassName() + " " + days.getStringExtra("days"));
		Screens.open(days);
		tap("5日");
		toast("success");
		assertEquals("5日", s.find("companies", "id", companyId).get("reimburseDay"));
	}

	@Test
	public void secretKeyHasSixCharactersAndComesBackAtLogin() throws Exception {
		Map<String, Object> member = account("孙八", companyId, "general");
		Activity key = open(ShowSecretKeyActivity.class);
		EditText input = (EditText) key.findViewById(R.id.input_secret);
		input.setText("12345");
		tap("确定");
		toast("加密秘钥必须是六位数");
		// Runs the main looper one second on before the second attempt.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		input.setText("a1b2c3");
		tap("确定");
		toast("加密秘钥已更新");
		assertTrue(key.isFinishing());
		login(member);
		// The member gets the key the admin saved when logging in.
		assertEquals("a1b2c3", BaseApplication.getInstance().accountInfo.getSecretKey());
	}

	/** A report of the employee in that state, as addExpenseReport and the approvals leave it. */
	private Map<String, Object> report(Map<String, Object> owner, String status) {
		// Each report is ￥120.0 on 2026-12-01, so two reports of one member show as ￥240.0 with
		// two receipts under one day.
		return insert("reports", "accountId", owner.get("accountId"), "companyId", companyId, "realName", owner.get("name"),
				"money", 120.0, "sortName", "差旅费", "date", "2026-12-01", "created", "2026-12-01", "status", status,
				"approvers", new ArrayList<>());
	}

	private QiYePersonMainActivity employee(Map<String, Object> member) throws Exception {
		login(member);
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiYePersonMainActivity.class));
	}

	@Test
	public void employeePicksACategoryToApply() throws Exception {
		Screens.tap(employee(account("周九", companyId, "general")).findViewById(R.id.iv_add));
		tap("差旅费");
		Intent apply = Screens.nextStarted();
		assertEquals(ApplyExpenseActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("s3", apply.getStringExtra("sortId"));
	}

	@Test
	public void employeeSubmitsToTheApproverAndWithdraws() throws Exception {
		Map<String, Object> first = account("甲审批", companyId, "auditor"), second = account("乙审批", companyId, "auditor");
		// Both auditors are on flow level 1, so both are offered as approvers.
		first.put("auditorFlowLevel", 1);
		second.put("auditorFlowLevel", 1);
		Map<String, Object> member = account("周九", companyId, "general");
		Map<String, Object> report = report(member, "uncommitted");
		Map<String, Object> later = report(member, "uncommitted"); // of the same day, listed first
		QiYePersonMainActivity main = employee(member);
		// The uncommitted list sits in the pager's first fragment, whose view must already exist
		// here.
		ListView uncommitted = (ListView) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.qiye_normalperson))
				.getAdapter()).getItem(0).getView().findViewById(R.id.plv_content);
		find("￥240.0(2张票据)");
		// By the comment on later, the second row of the day is report.
		Screens.tap(secondOfTheDay(uncommitted).findViewById(R.id.tv_btn));
		tap("乙审批");
		tap("确定");
		toast("提交成功");
		// Only report goes to the chosen approver; later stays uncommitted.
		assertEquals(second.get("accountId") + " uncommitted", report.get("approverId") + " " + later.get("status"));
		find("￥120.0(1张票据)");
		// On the second tab, withdrawing is expected to set report back to uncommitted and list
		// both again.
		Screens.tap(main.findViewById(R.id.tv_tab_2));
		tap("撤回");
		Screens.waitFor(() -> "uncommitted".equals(report.get("status")));
		Screens.tap(main.findViewById(R.id.tv_tab_1));
		find("￥240.0(2张票据)");
		Screens.tap(secondOfTheDay(uncommitted).findViewById(R.id.tv_btn));
		tap("甲审批");
		tap("确定");
		// Resubmitting to 甲审批 must set the status to audit and the approver to that account.
		Screens.waitFor(() -> "audit".equals(report.get("status")));
		assertEquals(first.get("accountId"), report.get("approverId"));
	}

	/** The second report row of the first day in an employee's list, waited for. */
	private static View secondOfTheDay(ListView days) throws Exception {
		// Waits until the first day's nested lv_auditor list has exactly two rows, both reports
		// sharing one date.
		Screens.waitFor(() -> days.getChildCount() > 0 && ((ListView) days.getChildAt(0).findViewById(R.id.lv_auditor)).getChildCount() == 2);
		return ((ListView) days.getChildAt(0).findViewById(R.id.lv_auditor)).getChildAt(1);
	}

	@Test
	public void withoutApproversNothingIsSubmitted() throws Exception {
		Map<String, Object> member = account("周九", companyId, "general");
		report(member, "uncommitted");
		employee(member);
		tap("提交");
		toast("公司暂未设置审批人");
	}

	@Test
	public void employeeConfirmsReceipt() throws Exception {
		Map<String, Object> member = account("周九", companyId, "general");
		// A report in the affirm state is expected on the third tab, where confirming it makes it
		// reimbursed.
		Map<String, Object> report = report(member, "affirm");
		QiYePersonMainActivity main = employee(member);
		Screens.tap(main.findViewById(R.id.tv_tab_3));
		tap("确认");
		Screens.waitFor(() -> "reimbursed".equals(report.get("status")));
	}

	@Test
	public void employeeOpensAReport() throws Exception {
		Map<String, Object> member = account("周九", companyId, "general");
		member.put("secretKey", "a1b2c3");
		Map<String, Object> report = report(member, "audit");
		// The detail fields are encoded with the member's key, and xiangmu is expected to show
		// decoded as 年会xiangmu.
		report.put("flag", "true");
		for (String field : new String[] {"xiangmu", "zhaodaiLevel", "renyuan", "shiyou", "xiaoguo"}) {
			report.put(field, StringUtils.myBase64encode("年会" + field, "a1b2c3"));
		}
		Screens.tap(employee(member).findViewById(R.id.tv_tab_2));
		tap("差旅费");
		Intent intent = Screens.nextStarted();
		assertEquals(report.get("id"), intent.getStringExtra("id"));
		Activity detail = Screens.open(intent);
		// A report in the audit state is expected to read 审批中.
		Screens.waitFor(() -> "审批中".equals(text(detail, R.id.auditor_detail_status)));
		assertEquals("￥120.0 年会xiangmu", text(detail, R.id.auditor_detail_money) + " " + text(detail, R.id.tv_project));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aSubmitAllWithoutApproversLeavesTheNextSubmitSingle() throws Exception {
		Map<String, Object> member = account("周九", companyId, "general");
		Map<String, Object> report = report(member, "uncommitted"), later = report(member, "uncommitted");
		QiYePersonMainActivity main = employee(member);
		tap("全部提交");
		toast("公司暂未设置审批人");
		// The approver is added only after the refused submit-all.
		account("甲审批", companyId, "auditor").put("auditorFlowLevel", 1);
		Screens.tap(secondOfTheDay((ListView) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.qiye_normalperson))
				.getAdapter()).getItem(0).getView().findViewById(R.id.plv_content)).findViewById(R.id.tv_btn));
		tap("甲审批");
		tap("确定");
		toast("提交成功");
		// The later single submit must send only report.
		assertEquals("audit uncommitted", report.get("status") + " " + later.get("status"));
	}

	@Test
	public void employeeListsComeBackWithARecreatedScreen() throws Exception {
		Map<String, Object> member = account("周九", companyId, "general");
		report(member, "uncommitted");
		login(member);
		// Built through a controller so the screen can be recreated.
		ActivityController<QiYePersonMainActivity> main = Robolectric.buildActivity(QiYePersonMainActivity.class).setup();
		find("￥120.0(1张票据)");
		main.recreate();
		// After recreate the text must be in the new activity's window, not the destroyed one's.
		assertEquals(main.get().getWindow().getDecorView(), find("￥120.0(1张票据)").getRootView());
	}

	@Test
	public void keyScreenOpensWithoutCompanyInfoAndKeepsARefusedKey() throws Exception {
		login(admin);
		Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiYeMainActivity.class).putExtra("level", "admin"));
		// The company row is removed after the main screen opened, so the person tab and key
		// screen work without it.
		s.table("companies").remove(s.find("companies", "id", companyId));
		Screens.tap(main.findViewById(R.id.menu_radio_person));
		tap("加密秘钥");
		Activity key = Screens.open(Screens.nextStarted());
		((EditText) key.findViewById(R.id.input_secret)).setText("a1b2c3");
		tap("确定");
		toast("设置异常，请重试");
		assertFalse(key.isFinishing());
		// The refused key leaves the screen open and the account with no key.
		assertNull(BaseApplication.getInstance().accountInfo.getSecretKey());
	}

	@Test
	public void leavingBeforeTheCategoriesArriveOpensNoMenu() throws Exception {
		login(account("周九", companyId, "general"));
		ActivityController<QiYePersonMainActivity> main = Robolectric.buildActivity(QiYePersonMainActivity.class).setup();
		CountDownLatch left = new CountDownLatch(1);
		StubServer.Route sorts = s.routes.get("business/getSortList");
		// The handler holds the category answer until the latch opens, which happens only after
		// the activity is destroyed.
		s.routes.put("business/getSortList", req -> {
			left.await();
			return sorts.handle(req);
		});
		try {
			Screens.tap(main.get().findViewById(R.id.iv_add));
			main.pause().stop().destroy();
			left.countDown();
			// Two seconds of looper time in 100 ms steps, with real sleeps, so the late answer has
			// time to arrive and be delivered.
			for (int i = 0; i < 20; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			// After destroy, the late answer must leave main.get().pw null.
			assertNull(main.get().pw);
		} finally {
			// Opens the latch again in case the test failed first, then restores the original
			// route.
			left.countDown();
			s.routes.put("business/getSortList", sorts);
		}
	}

	@Test
	public void theReimbursementDayIsTheOneTickedLast() throws Exception {
		open(SettingAuditorDaysActivity.class);
		tap("5日");
		toast("success");
		tap("3日");
		// Ticking 3日 after 5日 must leave 3日 on the server.
		Screens.waitFor(() -> "3日".equals(s.find("companies", "id", companyId).get("reimburseDay")));
	}

	@Test
	public void aFlowThatFailedToLoadIsNeitherExtendedNorSaved() throws Exception {
		insert("flows", "companyId", companyId, "level", 1, "name", "初级审批");
		// put hands back the original route, kept to restore it; the replacement throws so the
		// flow load fails.
		StubServer.Route flow = s.routes.put("business/getAuditorFlow", req -> {
			throw new IllegalStateException("server down");
		});
		try {
			open(QiyeSettingAuditways.class);
			toast("请求异常");
			tap("添加");
			tap("确定");
			// Lets any request from confirming finish before the check below.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		} finally {
			s.routes.put("business/getAuditorFlow", flow);
		}
		// The failed load must leave the single inserted level as it was.
		assertEquals(1, s.findAll("flows", "companyId", companyId).size());
	}
}
