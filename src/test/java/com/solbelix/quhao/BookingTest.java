/*
 * Drives the booking screens against the server from Screens.server(), logged in through
 * MerchantTest.login, whose account id is used to look up bookings and orders. book() is the
 * shared path: merchant m1's detail, its room list, the first room, six people, two days ahead at
 * 19:30, a name and a phone, submit and confirm, ending on the booking detail screen. Tests then
 * check that detail and cancel it, order dishes against it, pay with a receipt photo, hit the
 * form's validation toasts, and check room photos and exact dish totals on data seeded for m6.
 * click, detail, dialog, list and text come from MerchantTest.
 */
package com.solbelix.quhao;

import static com.solbelix.quhao.MerchantTest.click;
import static com.solbelix.quhao.MerchantTest.detail;
import static com.solbelix.quhao.MerchantTest.dialog;
import static com.solbelix.quhao.MerchantTest.list;
import static com.solbelix.quhao.MerchantTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solbelix.quhao.activity.CreateYunYanAppointmentActivity;
import com.solbelix.quhao.activity.MerchantFoodsActivity;
import com.solbelix.quhao.activity.SelectPicActivity;
import com.solbelix.quhao.activity.YunYanReserveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Booking: rooms, create a booking, its detail and cancel, dishes for it, a paid receipt. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * Reassigned before each test from Screens.server().
	 */
	StubServer server;
	/**
	 * Account id from MerchantTest.login. Bookings are found by it under "aid" and orders under
	 * "accountId".
	 */
	String aid;

	@Before
	public void start() throws Exception {
		server = Screens.server();
		aid = MerchantTest.login(server);
	}

	/** Sets the date-time wheel of the open picker dialog and saves it. */
	static void pickTime(Activity booking, Calendar time) throws Exception {
		// Opens the picker from the date row and gets its dialog through MerchantTest.dialog,
		// keyed by the text 保存.
		click(booking, R.id.date_layout);
		Dialog picker = dialog("保存");
		int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
		// Calendar.MONTH counts from zero, hence +1 for the month wheel. Hour and minute are fixed
		// at 19 and 30, so a date of 5 March gives {year, 3, 5, 19, 30}.
		int[] values = {time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DATE), 19, 30};
		for (int i = 0; i < ids.length; i++) {
			((NumberPicker) picker.findViewById(ids[i])).setValue(values[i]);
		}
		// Saves, then idles the main looper so the chosen time is applied before returning.
		Screens.tap(picker.findViewById(R.id.btn_pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The room list from m1's detail, its first room booked for 6 people two days ahead at 19:30. */
	Activity book() throws Exception {
		click(detail("m1"), R.id.shangwuyanqing_merchangt_ll_yuyue);
		Activity rooms = Screens.open(Screens.nextStarted());
		ListView roomList = list(rooms, R.id.shangwuyanqing_baojian_lv_info);
		// Waits for the room adapter, then builds row 0 through it and clicks its image, which
		// opens the booking form.
		Screens.waitFor(() -> roomList.getAdapter() != null);
		roomList.getAdapter().getView(0, null, roomList).findViewById(R.id.baojian_image).performClick();
		Activity booking = Screens.open(Screens.nextStarted());
		// Item 5 of the person-count list; the detail later shows 6, so the list starts at one
		// person.
		click(booking, R.id.person_count_layout);
		((ListView) dialog("请选择就餐人数").findViewById(R.id.person_count_list_view)).performItemClick(null, 5, 5);
		Calendar later = Calendar.getInstance();
		// Two days ahead keeps the time in the future; a past time is tried in a later test.
		later.add(Calendar.DATE, 2);
		pickTime(booking, later);
		((TextView) booking.findViewById(R.id.last_name_text)).setText("李");
		((TextView) booking.findViewById(R.id.phone_text)).setText("13912345678");
		click(booking, R.id.btn_submit);
		// Confirms the dialog that shows the booking number and returns the screen it opens, the
		// booking detail.
		Screens.tap(dialog("预定单号为").findViewById(R.id.btn_pos));
		return Screens.open(Screens.nextStarted());
	}

	@Test
	public void bookARoomSeeItsDetailAndCancelIt() throws Exception {
		Activity detail = book();
		// The one booking stored for this account. The detail shows the last six characters of its
		// id, so an id ending "a1b2c3" appears as 预约号码:a1b2c3.
		Map<String, Object> yuding = server.findAll("yudings", "aid", aid).get(0);
		String id = (String) yuding.get("id");
		assertEquals("预约号码:" + id.substring(id.length() - 6), text(detail, R.id.yuding_number));
		assertEquals("包厢名字:兰亭厅", text(detail, R.id.baoxiang));
		assertEquals("预约人数:6", text(detail, R.id.renshu));
		// The detail adds 女士 to the surname, although the form set only 李.
		assertEquals("姓名:李女士", text(detail, R.id.name));
		assertTrue(text(detail, R.id.shijian).endsWith(" 19:30"));
		click(detail, R.id.btn_cancel);
		// Confirms the cancel alert. The status is read from the map fetched before cancelling, so
		// this holds only if the server changes that record in place.
		Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Screens.waitFor(detail::isFinishing);
		assertEquals("canceled", yuding.get("status"));
	}

	@Test
	public void orderDishesForTheBooking() throws Exception {
		Activity detail = book();
		// The label for a booking with no dishes ordered yet.
		assertEquals("提前点单", text(detail, R.id.btn_diancai));
		click(detail, R.id.btn_diancai);
		Intent foodsIntent = Screens.nextStarted();
		assertEquals(MerchantFoodsActivity.class.getName(), foodsIntent.getComponent().getClassName());
		Activity foods = Screens.open(foodsIntent);
		ListView dishes = list(foods, R.id.food_list);
		// m1 has seven rows in its food list.
		Screens.waitFor(() -> dishes.getAdapter().getCount() == 7);
		click(foods, R.id.btn_submit);
		// Submitting with nothing chosen is refused on the spot, so no wait is needed.
		assertEquals("亲，请先点菜哦", ShadowToast.getTextOfLatestToast());
		// Two portions from row 1 and one from row 6: three portions of two dishes. The cart then
		// reads 154.5, and the order has two lines.
		for (int row : new int[] {1, 1, 6}) {
			dishes.getAdapter().getView(row, null, dishes).findViewById(R.id.btn_plus).performClick();
		}
		Screens.waitFor(() -> "已点3份 ￥154.5".equals(text(foods, R.id.btn_cart)));
		ListView types = list(foods, R.id.food_type_list);
		View type = types.getAdapter().getView(0, null, types);
		// The badge is found by position, as the second child of the type name's parent, so it
		// depends on that layout.
		TextView badge = (TextView) ((ViewGroup) type.findViewById(R.id.food_type_name).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString()); // two portions of one dish
		click(foods, R.id.btn_submit);
		Screens.waitFor(foods::isFinishing);
		assertEquals("点菜成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = server.findAll("dingdans", "accountId", aid).get(0);
		assertEquals("154.5", order.get("totalPrice"));
		assertEquals(2, ((List<?>) order.get("list")).size());
		// The order points back to the booking through "yid", and the booking is marked as having
		// dishes.
		assertEquals(true, server.find("yudings", "id", (String) order.get("yid")).get("yidiancai"));
	}

	@Test
	public void payABookingWithAReceiptPhoto() throws Exception {
		book();
		String yid = (String) server.findAll("yudings", "aid", aid).get(0).get("id");
		// Reopens m1's detail, taps pay, and picks the first booking from the alert's list.
		Activity detail = detail("m1");
		click(detail, R.id.shangwuyanqing_merchangt_ll_afford);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shangwuyanqing_list)).performItemClick(null, 0, 0);
		Activity afford = Screens.open(Screens.nextStarted());
		click(afford, R.id.shangwuyanqing_afford_shangchuan);
		// The amount is checked first, then the remark; each toast is checked straight after its
		// tap.
		assertEquals("请先输入消费金额再确认哦", ShadowToast.getTextOfLatestToast());
		((TextView) afford.findViewById(R.id.shangwuyanqing_afford_money)).setText("520");
		click(afford, R.id.shangwuyanqing_afford_shangchuan);
		assertEquals("亲，确定不需要备注吗", ShadowToast.getTextOfLatestToast());
		((TextView) afford.findViewById(R.id.shangwuyanqing_afford_beizhu)).setText("公司宴请");
		// The pick screen is built from the intent this screen started. It starts its own intent,
		// which is answered with a file Uri; it then finishes, and its result is passed back to
		// the payment screen.
		click(afford, R.id.shangwuyanqing_afford_image);
		Intent pickIntent = Screens.nextStarted();
		Activity selectPic = Robolectric.buildActivity(SelectPicActivity.class, pickIntent).setup().get();
		// A 40×30 PNG written to the cache directory as the receipt photo.
		File photo = new File(afford.getCacheDir(), "receipt.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(selectPic).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(selectPic.isFinishing());
		shadowOf(afford).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(selectPic).getResultIntent());
		click(afford, R.id.shangwuyanqing_afford_shangchuan);
		dialog("成功支付");
		Map<String, Object> receipt = server.find("receipts", "yid", yid);
		assertEquals("520", receipt.get("money"));
		assertEquals("公司宴请", receipt.get("beizhu"));
		// The PNG written above begins with 0x89, so a stored first byte of 0xFF shows the upload
		// is not the file's own bytes.
		assertEquals((byte) 0xFF, ((byte[]) receipt.get("image"))[0]);
	}

	@Test
	public void emptyNameBadPhoneAndPastTimeGetTheAppsOwnMessages() throws Exception {
		// m3's booking entry opens the booking form directly, without a room list.
		click(detail("m3"), R.id.shangwuyanqing_merchangt_ll_yuyue);
		Intent intent = Screens.nextStarted();
		assertEquals(CreateYunYanAppointmentActivity.class.getName(), intent.getComponent().getClassName());
		Activity booking = Screens.open(intent);
		click(booking, R.id.btn_submit);
		// The first check on submit is the missing time.
		assertEquals("亲， 请选择时间！", ShadowToast.getTextOfLatestToast());
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -3);
		// Three days back; the label then shows today's month and day, e.g. "7 月4 日", so a past
		// choice is moved up to now.
		pickTime(booking, past);
		Calendar now = Calendar.getInstance();
		Screens.waitFor(() -> text(booking, R.id.date_text).startsWith((now.get(Calendar.MONTH) + 1) + " 月" + now.get(Calendar.DATE) + " 日"));
		click(booking, R.id.btn_submit);
		assertEquals("亲， 请填写姓氏！", ShadowToast.getTextOfLatestToast());
		((TextView) booking.findViewById(R.id.last_name_text)).setText("李");
		((TextView) booking.findViewById(R.id.phone_text)).setText("1391234");
		click(booking, R.id.btn_submit);
		// The seven-digit phone is rejected after the surname has passed.
		assertEquals("亲， 请填写正确的手机号！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRoomRowShowsOnlyItsOwnPhotosAndDishTotalsAreExactToTheCent() throws Exception {
		// Two rooms for m6, one with two photos and one with one. Each is a mutable copy of an
		// immutable Map.of.
		server.insert("balconies", new HashMap<>(Map.of("mid", "m6", "balconyName", "江景厅", "renShu", 12, "imgSrc", List.of("a.jpg", "b.jpg"))));
		server.insert("balconies", new HashMap<>(Map.of("mid", "m6", "balconyName", "小厅", "renShu", 4, "imgSrc", List.of("c.jpg"))));
		Activity rooms = Screens.open(new Intent(RuntimeEnvironment.getApplication(), YunYanReserveActivity.class)
				.putExtra("merchantid", "m6").putExtra("type", "AllBaoJian"));
		ListView roomList = list(rooms, R.id.shangwuyanqing_baojian_lv_info);
		Screens.waitFor(() -> roomList.getAdapter() != null && roomList.getAdapter().getCount() == 2);
		// Row 1 is built with row 0's view as the recycled view. The one-photo room must hide the
		// second image that row 0 showed.
		View row = roomList.getAdapter().getView(1, roomList.getAdapter().getView(0, null, roomList), roomList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_baojian_one).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.img_baojian_two).getVisibility());

		// A 19.9 dish in a new type. Adding 19.9 three times in double arithmetic is not exactly
		// 59.7, so the totals below must come out at 59.7 to the cent.
		server.insert("foods", new HashMap<>(Map.of("mid", "m6", "type", Map.of("id", "t61", "name", "点心"), "name", "虾饺", "price", "19.9")));
		Activity foods = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MerchantFoodsActivity.class).putExtra("merchantId", "m6"));
		ListView dishes = list(foods, R.id.food_list);
		// m6's list has two rows once the dish is seeded; row 1 is tapped three times.
		Screens.waitFor(() -> dishes.getAdapter().getCount() == 2);
		for (int i = 0; i < 3; i++) {
			dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.btn_plus).performClick();
		}
		Screens.waitFor(() -> "已点3份 ￥59.7".equals(text(foods, R.id.btn_cart)));
		ListView chosen = list(foods, R.id.food_count_list);
		// The first chosen-dish row shows the line price for all three portions, 59.7.
		assertEquals("59.7", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.food_price)).getText().toString());
	}
}
