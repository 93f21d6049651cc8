/*
 * Robolectric tests of the merchant detail screen against a fresh StubServer per test. Helpers log
 * a new account in through the login screen, open the detail for a merchant id and wait until its
 * name has loaded, click with a short looper idle, and wait for a dialog holding given text
 * anywhere in its view tree. The tests check the loaded detail and its paged comments, the screens
 * the detail starts (photo pager, map, parking, comment form, dialer), the login prompts shown
 * when logged out, and that follow and unfollow end up in the server's "attentions" table.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.activity.CreateLiFaDianCommentActivity;
import com.solbelix.quhao.activity.LoginActivity;
import com.solbelix.quhao.activity.LoginRegisterChoiceActivity;
import com.solbelix.quhao.activity.MerchantLBSActivity;
import com.solbelix.quhao.activity.SearchAroundParkActivity;
import com.solbelix.quhao.activity.YunYanMerchantDetailActivity;
import com.solbelix.quhao.vo.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Merchant detail: detail and comments, photos, map and parking screens, follow. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
	/**
	 * Static, so it keeps counting across tests in one JVM; each login call therefore inserts a
	 * different phone, the first being "13900001001" (1000 + 1 appended to "1390000").
	 */
	static int phones = 0;
	StubServer server;

	@Before
	public void start() throws Exception {
		server = Screens.server();
	}

	/** A new account, logged in through the login screen. */
	static String login(StubServer server) throws Exception {
		Map<String, Object> account = new HashMap<>();
		// The account id is "a" plus the phone, so the value returned at the end matches the
		// inserted row.
		String phone = "1390000" + (1000 + ++phones);
		account.put("accountId", "a" + phone);
		account.put("phone", phone);
		account.put("password", "pw");
		account.put("name", "王");
		// The row has to exist before the login tap, since the login is checked against the
		// server's accounts table.
		server.insert("accounts", account);
		Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((TextView) login.findViewById(R.id.et_shoujihao)).setText(phone);
		((TextView) login.findViewById(R.id.et_denglumima)).setText("pw");
		Screens.tap(login.findViewById(R.id.btn_login));
		// The login screen finishing is taken as the sign that the login succeeded.
		Screens.waitFor(login::isFinishing);
		return "a" + phone;
	}

	/** The detail page of a merchant as the home and restaurant lists open it, once loaded. */
	static Activity detail(String mid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunYanMerchantDetailActivity.class);
		Activity detail = Screens.open(intent.putExtra("merchantId", mid));
		// The detail loads asynchronously, so the helper polls until the merchant name text is
		// non-empty before any test reads other fields.
		Screens.waitFor(() -> text(detail, R.id.shangwuyanqing_merchant_tv_merchentname).length() > 0);
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view and lets the screen release its click lock. */
	static void click(Activity activity, int id) {
		Screens.tap(activity.findViewById(id));
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** The showing dialog once it shows the text. */
	static Dialog dialog(String text) throws Exception {
		// Polls until the latest dialog is showing and some TextView inside its decor view
		// contains the text; a caller that ignores the result is only asserting that such a dialog
		// appears.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
		return ShadowDialog.getLatestDialog();
	}

	static boolean shows(View view, String text) {
		// A depth-first search: the view matches on a contains test, not equality, and |= keeps
		// the result true once any descendant matches; for a non-group view the loop never runs.
		boolean found = view instanceof TextView && ((TextView) view).getText().toString().contains(text);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found |= shows(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	@Test
	public void detailShowsTheMerchantItsTagsAndCommentsPageByPage() throws Exception {
		Activity detail = detail("m1");
		assertEquals("外滩江南菜馆", text(detail, R.id.shangwuyanqing_merchant_tv_title));
		assertEquals("人均：180元", text(detail, R.id.shangwuyanqing_merchant_tv_renjun));
		assertEquals("1间", text(detail, R.id.shangwuyanqing_baojianguige_big));
		// Expects three tag views added to the flow layout for merchant m1.
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.flowlayout)).getChildCount());
		AdapterView<?> dishes = (AdapterView<?>) detail.findViewById(R.id.shangwuyanqing_merchant_gd_tesetuijian);
		// The dish view is built directly from the adapter, so the check does not depend on the
		// grid having been laid out.
		assertEquals("西湖醋鱼", ((TextView) dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.tesetuijian_name)).getText().toString());
		// The comment list gets its adapter only after the comments load; until then getAdapter()
		// is null.
		Screens.waitFor(() -> list(detail, R.id.shangwuyanqing_merchangt_comment_listview).getAdapter() != null);
		ListView first = list(detail, R.id.shangwuyanqing_merchangt_comment_listview);
		// The detail shows the first 3 comments; the full list started from "show more" holds 5 at
		// first, 6 after one more page, and a further tap yields the "no more comments" toast with
		// the button hidden.
		assertEquals(3, first.getAdapter().getCount());
		assertEquals("性价比不错，还会再来", ((Comment) first.getAdapter().getItem(0)).content);
		click(detail, R.id.shangwuyanqing_merchant_ll_showmorecomment);
		Activity all = Screens.open(Screens.nextStarted());
		ListView comments = list(all, R.id.comment_list);
		Screens.waitFor(() -> comments.getAdapter().getCount() == 5);
		click(all, R.id.btn_more);
		Screens.waitFor(() -> comments.getAdapter().getCount() == 6);
		click(all, R.id.btn_more);
		Screens.waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, all.findViewById(R.id.btn_more).getVisibility());
	}

	@Test
	public void photosMapParkingCommentAndPhoneOpenFromTheDetail() throws Exception {
		Activity detail = detail("m1");
		AdapterView<?> photos = (AdapterView<?>) detail.findViewById(R.id.shangwuyanqing_menchant_horizon_listview);
		// Clicks position 1; the pager expects indicator "2/3", because the indicator counts from
		// 1 while getCurrentItem() counts from 0.
		photos.performItemClick(null, 1, 1);
		Activity pager = Screens.open(Screens.nextStarted());
		assertEquals("2/3", text(pager, R.id.indicator));
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		// Later clicks go to the same detail activity, because the started screens are opened
		// separately by Screens.open and do not replace it.
		click(detail, R.id.shangwuyanqing_merchant_ll_adress);
		Activity map = Screens.open(Screens.nextStarted());
		assertEquals(MerchantLBSActivity.class, map.getClass());
		assertEquals("上海市黄浦区中山东一路18号", text(map, R.id.merchant_address));
		assertEquals("121.4900, 31.2380", text(map, R.id.merchant_position));
		click(detail, R.id.shangwuyanqing_merchant_ll_park);
		Activity park = Screens.open(Screens.nextStarted());
		assertEquals(SearchAroundParkActivity.class, park.getClass());
		assertEquals("外滩江南菜馆", text(park, R.id.merchant_name));
		click(detail, R.id.shangwuyanqing_merchant_ig_commentclick);
		Intent comment = Screens.nextStarted();
		assertEquals(CreateLiFaDianCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("m1", comment.getStringExtra("mid"));
		click(detail, R.id.shangwuyanqing_merchant_ll_myphone);
		// Picks the first entry of the phone chooser; the expected result is a dial intent with a
		// "tel:" URI of the merchant's number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent dial = Screens.nextStarted();
		assertEquals("tel:02163210001", dial.getData().toString());
	}

	@Test
	public void loggedOutFollowAsksToLogInAndPayTellsSo() throws Exception {
		Activity detail = detail("m2");
		click(detail, R.id.btn_attention_img);
		// No login happens in this test, so following is expected to start the login choice
		// instead of calling the server.
		assertEquals(LoginRegisterChoiceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		click(detail, R.id.shangwuyanqing_merchangt_ll_afford);
		// dialog() fails by timing out if the not-logged-in prompt never appears.
		dialog("您还没有登入，请前往登入哦");
	}

	@Test
	public void followAndUnfollowAreKeptByTheServer() throws Exception {
		String aid = login(server);
		Activity detail = detail("m2");
		// The first click follows; a reopened detail is expected to load the followed state, so
		// the same button then unfollows and the server row is removed.
		click(detail, R.id.btn_attention_img);
		Screens.waitFor(() -> "关注商户成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("m2", server.find("attentions", "accountId", aid).get("mid"));
		Activity again = detail("m2");
		click(again, R.id.btn_attention_img);
		Screens.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.find("attentions", "accountId", aid));
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}
}
