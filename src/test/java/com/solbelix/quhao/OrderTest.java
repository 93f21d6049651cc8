/*
 * Robolectric tests of "my orders" against a StubServer, each starting from a fresh account logged
 * in through the login screen. Helpers insert bookings ("yudings") and orders ("dingdans") for
 * merchant m4 directly into the server, open the orders screen or its history tab and wait for a
 * given row count, fill and submit the comment form, and run the main looper past the screens'
 * one-second button locks. The tests cover which rows show, history deletion with select all,
 * invert and cancel, paging and reloads on tab switches, the order detail, and the fields each
 * submitted comment stores on the server.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solbelix.quhao.activity.CreateLiFaDianCommentActivity;
import com.solbelix.quhao.activity.DingdanDetailActivity;
import com.solbelix.quhao.activity.LoginActivity;
import com.solbelix.quhao.activity.MyDingdanListActivity;
import com.solbelix.quhao.activity.MyYudingDetailActivity;
import com.solbelix.quhao.activity.YunYanMerchantDetailActivity;
import com.solbelix.quhao.fragment.MyHistoryYudingListFragment;
import com.solbelix.quhao.vo.DingdanVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** My orders: current bookings and orders, the booking history, an order's detail, comments. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private StubServer s;
	private String aid;

	/** A fresh account, logged in through the login screen. */
	@Before
	public void login() throws Exception {
		s = Screens.server();
		aid = s.newId();
		// The phone is built from the server's new id, so each test's account has its own phone.
		String phone = "1380000" + aid;
		s.insert("accounts", row("accountId", aid, "phone", phone, "password", "pw", "name", "n"));
		Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_shoujihao)).setText(phone);
		((EditText) login.findViewById(R.id.et_denglumima)).setText("pw");
		Screens.tap(login.findViewById(R.id.btn_login));
		// Waits on the application's isLogined flag instead of the login screen finishing.
		Screens.waitFor(() -> BaseApplication.getInstance().isLogined);
		// Drops the activities started by the login, so each later nextStarted() returns only what
		// the test itself started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void ordersTabListsCurrentBookingsAndOrdersAndOpensThem() throws Exception {
		booking("created");
		booking("canceled");
		Map<String, Object> order = order();
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyDingdanListActivity.class));
		ListView bookings = screen.findViewById(R.id.current_yuding_list_view);
		ListView orders = screen.findViewById(R.id.dingdan_list_view);
		// Two bookings and one order were inserted, but only one booking is expected in the
		// current list: the canceled one is not expected there.
		Screens.waitFor(() -> count(bookings) == 1 && count(orders) == 1);
		row(bookings, 0).findViewById(R.id.yuding_root_layout).performClick();
		assertEquals(MyYudingDetailActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		row(orders, 0).findViewById(R.id.root_layout).performClick();
		Intent detail = Screens.nextStarted();
		// The order row passes its DingdanVO as the serializable extra "dingdan"; its id must
		// equal the inserted row's id.
		assertEquals(order.get("id"), ((DingdanVO) detail.getSerializableExtra("dingdan")).id);
	}

	@Test
	public void historyDeletesTheChosenBookingsAndKeepsTheRest() throws Exception {
		String first = booking("finished"), kept = booking("canceled"), last = booking("created");
		View page = history(3).getView();
		ListView list = page.findViewById(R.id.yuding_list_view);
		// The first delete tap turns on choosing mode and the second one deletes the chosen rows.
		tap(page, R.id.btn_delete);
		tap(page, R.id.bt_selectall);
		list.performItemClick(row(list, 1), 1, 1); // unticks the middle one
		tap(page, R.id.btn_delete);
		Screens.waitFor(() -> count(list) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleted bookings get historyDeleted true on the server; the kept booking never had the
		// field set, so it reads null.
		assertEquals(Arrays.asList(true, null, true), Arrays.asList(s.find("yudings", "id", last).get("historyDeleted"),
				s.find("yudings", "id", kept).get("historyDeleted"), s.find("yudings", "id", first).get("historyDeleted")));
	}

	@Test
	public void historyCancelEndsTheChoiceAndInvertChoosesTheOtherRows() throws Exception {
		String older = booking("finished"), newer = booking("canceled");
		View page = history(2).getView();
		ListView list = page.findViewById(R.id.yuding_list_view);
		tap(page, R.id.btn_delete);
		// Chooses row 0 and then cancels; the hidden checkbox shows that choosing mode ended.
		list.performItemClick(row(list, 0), 0, 0);
		tap(page, R.id.bt_cancel);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_cb).getVisibility());
		tap(page, R.id.btn_delete);
		tap(page, R.id.bt_deselectall); // inverts: both rows, as cancel left none chosen
		list.performItemClick(row(list, 0), 0, 0);
		tap(page, R.id.btn_delete);
		Screens.waitFor(() -> count(list) == 1);
		// Row 0 was the one unticked after the invert, and `newer` is the booking kept, so the
		// history is expected to list the newer booking first.
		assertEquals(Arrays.asList(true, null), Arrays.asList(s.find("yudings", "id", older).get("historyDeleted"),
				s.find("yudings", "id", newer).get("historyDeleted")));
	}

	@Test
	public void historyLoadsMoreWithoutLosingRowsPastTheLastPage() throws Exception {
		// Twelve bookings against a first page of 10 rows, so one pull loads the last 2 and the
		// next pull finds nothing more.
		for (int i = 0; i < 12; i++) {
			booking("finished");
		}
		MyHistoryYudingListFragment history = history(10);
		ListView list = history.getView().findViewById(R.id.yuding_list_view);
		pullUp(history);
		Screens.waitFor(() -> count(list) == 12);
		// Remembers the dialog of the second load so the next wait can recognise the third load's
		// dialog and see it close.
		Dialog second = ShadowDialog.getLatestDialog();
		pullUp(history);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != second && !ShadowDialog.getLatestDialog().isShowing());
		tick();
		// A load past the last page must leave the 12 rows in place rather than clear the list.
		assertEquals(12, count(list));
	}

	@Test
	public void historyIsBackAfterSwitchingTabsAwayAndReloadsThenUnlessReturningFromAShare() throws Exception {
		booking("finished");
		MyHistoryYudingListFragment history = history(1);
		ListView list = history.getView().findViewById(R.id.yuding_list_view);
		// Sharing from a row marks the next return to this tab as one that must not reload.
		row(list, 0).findViewById(R.id.btn_share).performClick();
		// Inserted after the first load, so the booking only shows if the history reloads.
		booking("canceled");
		Dialog loaded = ShadowDialog.getLatestDialog();
		awayAndBack(history.getActivity());
		// The same latest dialog proves no loading dialog opened, so nothing was loaded.
		assertSame(loaded, ShadowDialog.getLatestDialog()); // the first return after a share loads nothing
		awayAndBack(history.getActivity());
		// The second away-and-back reloads and now finds both bookings.
		Screens.waitFor(() -> count(list) == 2);
	}

	@Test
	public void orderDetailShowsDishesTotalAndMerchant() throws Exception {
		Activity detail = Screens.open(orderIntent(order()));
		ListView dishes = detail.findViewById(R.id.dingdan_foods_listview);
		Screens.waitFor(() -> count(dishes) == 2);
		// The row text joins the portion count and the product 2 × 58 = 116.0.
		assertEquals("2份/116.0元", ((TextView) row(dishes, 0).findViewById(R.id.fenshu_qian)).getText().toString());
		assertEquals("总计:150元", ((TextView) detail.findViewById(R.id.tv_zongji)).getText().toString());
		// Ticks before each tap so the buttons are unlocked after the load.
		tick();
		Screens.tap(detail.findViewById(R.id.btn_call));
		// The first chooser item is expected to contain m4's phone number.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().contains("01065120004"));
		tick();
		Screens.tap(detail.findViewById(R.id.merchant_layout));
		Intent merchant = Screens.nextStarted();
		assertEquals(YunYanMerchantDetailActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("m4", merchant.getStringExtra("merchantId"));
	}

	@Test
	public void bookingCommentFromTheHistoryThenEditedThere() throws Exception {
		String yid = booking("finished");
		MyHistoryYudingListFragment history = history(1);
		ListView list = history.getView().findViewById(R.id.yuding_list_view);
		row(list, 0).findViewById(R.id.btn_comment).performClick();
		submit(Screens.open(Screens.nextStarted()), "good fish");
		// Opening the history again gives a new list that reflects the comment just made.
		View again = row(history(1).getView().findViewById(R.id.yuding_list_view), 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.is_comment).getVisibility());
		again.findViewById(R.id.is_comment).performClick();
		Activity edit = Screens.open(Screens.nextStarted());
		EditText text = edit.findViewById(R.id.comment_edit);
		// The edit screen loads the earlier comment, so the test waits until the text field holds
		// it.
		Screens.waitFor(() -> "good fish".equals(text.getText().toString()));
		submit(edit, "better fish");
		List<Map<String, Object>> comments = s.findAll("comments", "rid", yid);
		// A single comment for the booking shows that the edit replaced the first comment instead
		// of adding a second one.
		assertEquals(1, comments.size());
		assertEquals(Arrays.asList("m4", aid, "better fish"), Arrays.asList(comments.get(0).get("mid"),
				comments.get(0).get("accountId"), comments.get(0).get("content")));
	}

	@Test
	public void orderCommentFromTheOrdersTab() throws Exception {
		String did = (String) order().get("id");
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyDingdanListActivity.class));
		ListView orders = screen.findViewById(R.id.dingdan_list_view);
		Screens.waitFor(() -> count(orders) == 1);
		row(orders, 0).findViewById(R.id.comment).performClick();
		submit(Screens.open(Screens.nextStarted()), "tasty");
		assertEquals("m4", s.find("comments", "did", did).get("mid"));
		// Commenting on an order is also expected to set isCommented on the order row itself.
		assertEquals(true, s.find("dingdans", "id", did).get("isCommented"));
	}

	@Test
	public void merchantCommentWithoutBooking() throws Exception {
		submit(Screens.open(merchantCommentIntent()), "nice room");
		Map<String, Object> comment = s.find("comments", "content", "nice room");
		// averageCost comes from the "120" that fill() types, stored as a string.
		assertEquals(Arrays.asList("m4", aid, "120"), Arrays.asList(comment.get("mid"), comment.get("accountId"),
				comment.get("averageCost")));
	}

	@Test
	public void commentWithoutTextIsRefused() throws Exception {
		Activity screen = Screens.open(merchantCommentIntent());
		fill(screen, "");
		Screens.tap(screen.findViewById(R.id.submit));
		tick();
		assertEquals("亲，要填写评论内容哦。", ShadowToast.getTextOfLatestToast());
		// An empty comment is refused with a toast; the screen stays open and nothing is stored
		// for the account.
		assertFalse(screen.isFinishing());
		assertNull(s.find("comments", "accountId", aid));
	}

	private Intent merchantCommentIntent() {
		// An empty rId with isCommented "false" makes a comment on the merchant alone, tied to no
		// booking or order.
		return new Intent(RuntimeEnvironment.getApplication(), CreateLiFaDianCommentActivity.class).putExtra("rId", "")
				.putExtra("mid", "m4").putExtra("isCommented", "false");
	}

	private static void fill(Activity screen, String text) {
		// Rates every category 4 with a tick after each change, then fills the average cost and
		// the comment text.
		for (int id : new int[] {R.id.grade_ratingbar, R.id.fuwu_ratingbar, R.id.huanjing_ratingbar, R.id.xingjiabi_ratingbar}) {
			((RatingBar) screen.findViewById(id)).setRating(4);
			tick();
		}
		((EditText) screen.findViewById(R.id.avg_cost_edit)).setText("120");
		((EditText) screen.findViewById(R.id.comment_edit)).setText(text);
	}

	private static void submit(Activity screen, String text) throws Exception {
		tick();
		fill(screen, text);
		Screens.tap(screen.findViewById(R.id.submit));
		// Waits for the form to close before reading the success toast.
		Screens.waitFor(screen::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	private MyHistoryYudingListFragment history(int rows) throws Exception {
		FragmentActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyDingdanListActivity.class));
		// Tapping the history title shows the fragment tagged "yuding" on the orders screen.
		Screens.tap(screen.findViewById(R.id.yuding_title_layout));
		tick();
		MyHistoryYudingListFragment history = (MyHistoryYudingListFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("yuding");
		// Waits until the history has exactly the expected row count, footer excluded, then ticks
		// so its buttons are unlocked.
		Screens.waitFor(() -> count(history.getView().findViewById(R.id.yuding_list_view)) == rows);
		tick();
		return history;
	}

	/** Taps the other title tab, then the history tab again. */
	private static void awayAndBack(Activity screen) {
		Screens.tap(screen.findViewById(R.id.paidui_title_layout));
		tick();
		Screens.tap(screen.findViewById(R.id.yuding_title_layout));
		tick();
	}

	/** Pulls the history list up from its last row. */
	private static void pullUp(MyHistoryYudingListFragment history) throws Exception {
		View pull = history.getView().findViewById(R.id.main_pull_refresh_view);
		ListView list = pull.findViewById(R.id.yuding_list_view);
		// Selects the last row and waits until the list is laid out and cannot scroll further
		// down, so the drag starts at the list's end.
		list.setSelection(list.getCount() - 1);
		Screens.waitFor(() -> list.getHeight() > 0 && !list.canScrollVertically(1));
		ConsumerTest.drag(pull, 500, 0);
	}

	private static void tap(View page, int id) {
		Screens.tap(page.findViewById(id));
		tick();
	}

	private String booking(String status) {
		// Each booking gets the id "yd" plus a new server id; the id is read back from the
		// inserted row.
		return (String) s.insert("yudings", row("id", "yd" + s.newId(), "mid", "m4", "accountId", aid, "status", status,
				"merchantName", "京城烤鸭坊", "shijian", "2026-01-02 18:00", "renshu", 2)).get("id");
	}

	private Map<String, Object> order() {
		// Two dishes, 2 × 58 and 1 × 34, adding up to the total price of 150.
		return s.insert("dingdans", row("id", "dd" + s.newId(), "mid", "m4", "accountId", aid, "merchantName", "京城烤鸭坊",
				"totalPrice", "150", "list", Arrays.asList(row("name", "鱼", "fenshu", "2", "price", "58"),
						row("name", "汤", "fenshu", "1", "price", "34"))));
	}

	private static Intent orderIntent(Map<String, Object> order) {
		// Converts the map into a DingdanVO through a JSON round trip with the server's Gson.
		DingdanVO vo = StubServer.GSON.fromJson(StubServer.GSON.toJson(order), DingdanVO.class);
		return new Intent(RuntimeEnvironment.getApplication(), DingdanDetailActivity.class).putExtra("dingdan", vo);
	}

	/**
	 * Takes alternating keys and values; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with footers wraps its adapter so the count includes them, hence the subtraction;
		// a missing adapter counts as 0, so waits can poll before the first load.
		return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter instead of taking the one on screen; clicks on it
		// run the listeners the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	/** Runs the main looper a little over a second on: the screens unlock their buttons a second after a load. */
	private static void tick() {
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void orderCommentKeepsAnAmpersandAHashAndSpaces() throws Exception {
		String did = (String) order().get("id");
		submit(Screens.open(new Intent(RuntimeEnvironment.getApplication(), CreateLiFaDianCommentActivity.class)
				.putExtra("did", did).putExtra("mid", "m4")), "fish & chips #1, well done");
		// The stored content must match exactly, so the ampersand, hash and spaces survive the
		// submission.
		assertEquals("fish & chips #1, well done", s.find("comments", "did", did).get("content"));
	}

	@Test
	public void anOrderRowShowsAndOpensItsOwnCommentState() throws Exception {
		// Marks one of the two orders as commented and leaves the other as it is.
		order().put("isCommented", true);
		order();
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyDingdanListActivity.class));
		ListView orders = screen.findViewById(R.id.dingdan_list_view);
		Screens.waitFor(() -> count(orders) == 2);
		// Finds the position of the commented order; 1 - commented is the other one.
		int commented = ((DingdanVO) orders.getAdapter().getItem(0)).isCommented ? 0 : 1;
		// Reuses the commented row's view for the uncommented order, so the label and the click
		// extra must be reset rather than carried over from the reused view.
		View reused = orders.getAdapter().getView(1 - commented, row(orders, commented), orders);
		assertEquals("评价", ((TextView) reused.findViewById(R.id.comment)).getText().toString());
		reused.findViewById(R.id.comment).performClick();
		assertEquals("false", Screens.nextStarted().getStringExtra("isCommented"));
	}
}
