/*
 * Drives the consumer tab host and its fragments against the server from Screens.server(). It
 * covers the home list per stored city, the restaurants tab's filters, sorting, search and paging,
 * city choice and location, push extras, the person tab after login, and offline and failure
 * paths. main() sets the default city and the saved cityCode before opening the tab host. Lists
 * are checked as ordered merchant ids, polled until they match. Paging gestures go through drag()
 * on the pull view. Server failures and delays come from swapping entries in server.routes and
 * restoring them in finally blocks.
 */
package com.solbelix.quhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.activity.CitySelectActivity;
import com.solbelix.quhao.activity.GuideAddBusiness;
import com.solbelix.quhao.activity.LoginRegisterChoiceActivity;
import com.solbelix.quhao.activity.MyDingdanListActivity;
import com.solbelix.quhao.activity.UpdatePhoneActivity;
import com.solbelix.quhao.activity.YunYanMainTabActivity;
import com.solbelix.quhao.activity.YunYanMerchantDetailActivity;
import com.solbelix.quhao.company.QiYeMainActivity;
import com.solbelix.quhao.company.QiYePersonMainActivity;
import com.solbelix.quhao.fragment.YunYanRestaurantFragment;
import com.solbelix.quhao.service.LocationService;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.CityInfo;
import com.solbelix.quhao.vo.Merchant;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The consumer tabs: main tab host, home, restaurants, city choice, location and the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// LocationService.location is static, so it is cleared here as well as the server being
		// reassigned.
		server = Screens.server();
		LocationService.location = null; // as in a new process
	}

	/**
	 * Sets both the in-memory default city and the saved cityCode, so code reading either one sees
	 * the same city, then opens the tab host.
	 */
	private YunYanMainTabActivity main(String cityCode) throws Exception {
		BaseApplication.getInstance().defaultCity = new CityInfo(cityCode, "", "");
		SharedprefUtil.put(app, "cityCode", cityCode); // a city chosen before
		return Screens.open(new Intent(app, YunYanMainTabActivity.class));
	}

	/**
	 * Idles the main looper after the tap so work posted by the click has run before the test goes
	 * on.
	 */
	private static void tap(View v) {
		Screens.tap(v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the positive button of the dialog on top. */
	private static void confirm() {
		// Used for the login prompt on the person tab and for the prompt to switch to the located
		// city.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
	}

	/** Waits until the list shows these merchants, in this order. */
	private static void expect(final ListView list, String... ids) throws Exception {
		// ids(list) is read anew on each poll, so a replaced adapter is picked up.
		final List<String> want = Arrays.asList(ids);
		Screens.waitFor(() -> want.equals(ids(list)));
	}

	/** The home tab's merchant list once it shows Shanghai's first page (not located: as stored). */
	private static ListView shanghaiHome(Activity main) throws Exception {
		// Shanghai's first home page is m1, m2, m3, m5; m6 comes only with the next page.
		ListView list = main.findViewById(R.id.yunyan_home_lv_distance);
		expect(list, "m1", "m2", "m3", "m5");
		return list;
	}

	private static List<String> ids(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> ids = new ArrayList<>();
		// A null adapter yields an empty list, so a wait keeps polling instead of failing on null.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(((Merchant) adapter.getItem(i)).id);
		}
		return ids;
	}

	/** Taps row `row` of the list (rows with their own click listener, else the list's item click). */
	private static void choose(ListView list, int row) {
		// Builds the row through the adapter. When performClick reports no listener, the list's
		// item click runs with the row as both position and id.
		View item = list.getAdapter().getView(row, null, list);
		if (!item.performClick()) {
			list.performItemClick(item, row, row);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The n-th ListView of the drop-down the tab opens. */
	private ListView dropDown(Activity a, int tab, int n) {
		// A tab of 0 means the drop-down is already open, e.g. to pick from its second list after
		// a region, so nothing is tapped.
		if (tab != 0) {
			tap(a.findViewById(tab));
		}
		List<ListView> lists = new ArrayList<>();
		// Lists are gathered depth-first in view order, so index 0 is the first column and 1 the
		// second.
		collect(shadowOf(app).getLatestPopupWindow().getContentView(), lists);
		return lists.get(n);
	}

	/**
	 * The ListView check comes before the ViewGroup check, so rows inside a list are never
	 * searched.
	 */
	private static void collect(View v, List<ListView> lists) {
		if (v instanceof ListView) {
			lists.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), lists);
			}
		}
	}

	/** Runs the LocationService the main tab started, as Android would. */
	private void runLocationService() {
		// Takes the service intent the tab host started, checks that it is LocationService, then
		// creates it and runs its start command with id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger dragged on the pull view from y `from` to y `to` and lifted. */
	static void drag(View pull, int from, int to) {
		// All four events share one down and event time and x = 10. Dragging 500 to 0 moves up
		// through 250 (the next page); 0 to 500 moves down (refresh).
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, (from + to) / 2 },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void tabsSwitchThePersonTabAsksForLoginAndBackTwiceExits() throws Exception {
		// Covers switching tabs, the login prompt from the person tab, and the double back press.
		YunYanMainTabActivity main = main("021");
		ListView list = shanghaiHome(main);
		tap(main.findViewById(R.id.menu_radio_nearby));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof YunYanRestaurantFragment);
		tap(main.findViewById(R.id.menu_radio_home));
		assertTrue(list.isShown());
		tap(main.findViewById(R.id.menu_radio_person));
		// Without a login the person tab shows a dialog; confirming it starts the login choice
		// with "from" set to "main".
		confirm();
		Intent login = Screens.nextStarted();
		assertEquals(LoginRegisterChoiceActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("main", login.getStringExtra("from"));
		// The same back event is sent twice: the first shows the press-again toast, the second
		// finishes the tab host.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushExtrasOpenTheMerchantOrTheLink() throws Exception {
		BaseApplication.getInstance().defaultCity = new CityInfo("021", "", "");
		// A push extra holding a merchant id opens that merchant's detail.
		Screens.open(new Intent(app, YunYanMainTabActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, "m2"));
		Intent detail = Screens.nextStarted();
		assertEquals(YunYanMerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m2", detail.getStringExtra("merchantId"));
		// A broadcast with a JSON url starts ACTION_VIEW on HTTP_URL plus the path, without its
		// leading slash.
		app.sendBroadcast(new Intent(YunyanConstant.MESSAGE_RECEIVED_ACTION).putExtra("extras", "{\"url\":\"/zhuanti/z1\"}"));
		Intent link = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(YunyanConstant.HTTP_URL + "zhuanti/z1", link.getDataString());
	}

	@Test
	public void locatedInAnotherCityTheSwitchReloadsHomeNearestFirst() throws Exception {
		// Beijing "010" is stored and shows only m4. Location then reports Shanghai. Confirming
		// the switch saves "021" and restarts the tab host, and the list reloads nearest first,
		// unlike the stored first page.
		YunYanMainTabActivity main = main("010");
		ListView list = main.findViewById(R.id.yunyan_home_lv_distance);
		expect(list, "m4");
		runLocationService();
		assertEquals("021", BaseApplication.getInstance().dingweiCityInfo.cityCode);
		assertEquals("系统定位您现在上海，是否切换到上海？", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)));
		confirm();
		assertEquals("021", SharedprefUtil.get(app, "cityCode", ""));
		assertEquals(YunYanMainTabActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		expect(list, "m5", "m1", "m2", "m6");
	}

	@Test
	public void homeShowsBannerBrandsAndPagedMerchantsAndMoreBrands() throws Exception {
		YunYanMainTabActivity main = main("021");
		ListView list = shanghaiHome(main);
		// The banner's pager should reach two pages and the brand strip three items.
		ViewGroup banner = main.findViewById(R.id.yunyan_indicator_banner);
		AdapterView<?> brandStrip = main.findViewById(R.id.pinpaiguan_horizontal_listview);
		Screens.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2
				&& brandStrip.getAdapter() != null && brandStrip.getAdapter().getCount() == 3);
		ViewGroup pull = main.findViewById(R.id.refresh_view);
		// A large scroll clamps to the end, so the upward drag counts as loading more; scrolling
		// back to the top makes the downward drag a refresh.
		pull.getChildAt(0).scrollTo(0, 100000);
		drag(pull, 500, 0); // up: the next page
		expect(list, "m1", "m2", "m3", "m5", "m6");
		pull.getChildAt(0).scrollTo(0, 0);
		drag(pull, 0, 500); // down: page 1 afresh
		expect(list, "m1", "m2", "m3", "m5");

		tap(main.findViewById(R.id.yunyan_home_tuijian_showmore));
		Activity more = Screens.open(Screens.nextStarted());
		// The more-brands screen's list is the first child of its content view.
		ListView brands = (ListView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		expect(brands, "m1", "m2", "m4");
		// Row 2's root view opens m4's detail.
		brands.getAdapter().getView(2, null, brands).findViewById(R.id.ll_yunyan_home_root).performClick();
		Intent detail = Screens.nextStarted();
		assertEquals(YunYanMerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m4", detail.getStringExtra("merchantId"));
	}

	@Test
	public void firstRunTheLabelOpensTheCityListAndNamesTheLocatedCity() throws Exception {
		// No city is saved. The label opens the city list, and once location runs it shows the
		// located city, which is also stored.
		YunYanMainTabActivity main = Screens.open(new Intent(app, YunYanMainTabActivity.class)); // no city saved
		tap(main.findViewById(R.id.city));
		assertEquals(CitySelectActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		runLocationService();
		assertEquals("上海", text(main.findViewById(R.id.city)));
		assertEquals("021", SharedprefUtil.get(app, "cityCode", ""));
	}

	@Test
	public void cityChoiceReloadsTheHomeTab() throws Exception {
		YunYanMainTabActivity main = main("021");
		ListView list = shanghaiHome(main);
		tap(main.findViewById(R.id.city));
		Activity cities = Screens.open(Screens.nextStarted());
		// Row 1 of the city list is Beijing: the picker finishes, "010" is stored, the label
		// changes, and home shows m4.
		choose((ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0), 1);
		assertTrue(cities.isFinishing());
		assertEquals("010", SharedprefUtil.get(app, "cityCode", ""));
		assertEquals("北京", text(main.findViewById(R.id.city)));
		expect(list, "m4");
	}

	@Test
	public void homeOfflineShowsTheCachedBannerAndTheErrorLayoutAndATapReloads() throws Exception {
		YunYanMainTabActivity home = main("021");
		shanghaiHome(home);
		ViewGroup loaded = home.findViewById(R.id.yunyan_indicator_banner);
		Screens.waitFor(() -> ((ViewPager) loaded.getChildAt(0)).getAdapter().getCount() == 2);
		// The first tab host loads online, so the banner is cached. The second is opened with no
		// active network.
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		network.setActiveNetworkInfo(null);
		YunYanMainTabActivity main = main("021");
		View error = main.findViewById(R.id.no_result_for_list);
		assertEquals(View.VISIBLE, error.getVisibility());
		ViewGroup banner = main.findViewById(R.id.yunyan_indicator_banner);
		// The banner still has its two pages from the cached load, while the list shows the error
		// layout and the network toast.
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		assertEquals(app.getString(R.string.network_error_info), ShadowToast.getTextOfLatestToast());
		network.setActiveNetworkInfo(online);
		// With the network back, tapping the error layout reloads the first page and hides it.
		tap(error);
		shanghaiHome(main);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void restaurantsListNearbyAndEachFilterAndSortChangesTheList() throws Exception {
		YunYanMainTabActivity main = main("021");
		tap(main.findViewById(R.id.menu_radio_nearby));
		ListView list = main.findViewById(R.id.merchantsListView);
		expect(list, "m2", "m5", "m1", "m6"); // within 3 km of the stand-in position, 智能排序
		// The default distance filter label; the third row, m1, shows 1.8km.
		assertEquals("3000米", text(main.findViewById(R.id.yunyan_canting_distance)));
		assertEquals("1.8km", text(list.getAdapter().getView(2, null, list).findViewById(R.id.tv_yunyan_home_distance)));
		choose(dropDown(main, R.id.queue_layout, 0), 0); // 离我最近
		// Nearest first puts m5 ahead; price order then gives m2, m6, m1, m5.
		expect(list, "m5", "m1", "m2", "m6");
		choose(dropDown(main, R.id.queue_layout, 0), 2); // 价格
		expect(list, "m2", "m6", "m1", "m5");
		choose(dropDown(main, R.id.region_selected_layout, 0), 1); // 黄浦区
		choose(dropDown(main, 0, 1), 3); // its business district 新天地
		expect(list, "m5");
		choose(dropDown(main, R.id.region_selected_layout, 0), 0); // 附近
		choose(dropDown(main, 0, 1), 2); // 2000米
		// A 2000 m radius leaves m1 and m5, and the category picked from the second list narrows
		// that to m1.
		expect(list, "m1", "m5");
		choose(dropDown(main, R.id.category_layout, 1), 1); // 本帮菜
		expect(list, "m1");
		choose(dropDown(main, R.id.region_selected_layout, 0), 2); // 徐汇区
		choose(dropDown(main, 0, 1), 0); // the whole district
		expect(list, "m3");
		// With a district chosen, the label shows its name instead of a distance.
		assertEquals("徐汇区", text(main.findViewById(R.id.yunyan_canting_distance)));
	}

	@Test
	public void searchListsMatchesRelocateReloadsAndNoMatchShowsTheEmptyState() throws Exception {
		YunYanMainTabActivity main = main("021");
		tap(main.findViewById(R.id.menu_radio_nearby));
		ListView list = main.findViewById(R.id.merchantsListView);
		expect(list, "m2", "m5", "m1", "m6");
		tap(main.findViewById(R.id.btn_search));
		// An empty keyword is refused on the spot.
		assertEquals("请输入所有内容", ShadowToast.getTextOfLatestToast());
		((TextView) main.findViewById(R.id.edit_search)).setText("徐汇");
		tap(main.findViewById(R.id.btn_search));
		expect(list, "m3");
		// The location object is compared by identity; relocating replaces it, and the nearby four
		// come back.
		final Object fix = BaseApplication.getInstance().location;
		tap(main.findViewById(R.id.btn_location)); // relocates, then reloads the nearby list
		Screens.waitFor(() -> BaseApplication.getInstance().location != fix);
		expect(list, "m2", "m5", "m1", "m6");
		((TextView) main.findViewById(R.id.edit_search)).setText("没有这家店");
		tap(main.findViewById(R.id.btn_search));
		View none = main.findViewById(R.id.no_result_layout);
		Screens.waitFor(() -> none.getVisibility() == View.VISIBLE);
		// No match shows the empty layout, and the adapter is left with no rows.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void personTabAfterLoginShowsTheAccountAndOpensItsScreens() throws Exception {
		// An admin account already in company c404, so the company row opens the admin screen.
		Map<String, Object> account = new HashMap<>();
		account.put("accountId", server.newId());
		account.put("phone", "13900000404");
		account.put("password", "secret");
		account.put("name", "王宴");
		account.put("level", "admin");
		account.put("company", "c404");
		account.put("companyName", "宴请公司");
		server.insert("accounts", account);
		final YunYanMainTabActivity main = main("021");
		tap(main.findViewById(R.id.menu_radio_person));
		confirm();
		Activity choice = Screens.open(Screens.nextStarted());
		tap(choice.findViewById(R.id.btn_yunyan_login));
		Activity login = Screens.open(Screens.nextStarted());
		((TextView) login.findViewById(R.id.et_shoujihao)).setText("13900000404");
		((TextView) login.findViewById(R.id.et_denglumima)).setText("secret");
		tap(login.findViewById(R.id.btn_login));
		// The person tab's views appear on the same tab host once the login has finished.
		Screens.waitFor(() -> main.findViewById(R.id.person_name) != null);
		assertEquals("王宴", text(main.findViewById(R.id.person_name)));
		assertEquals("13900000404", text(main.findViewById(R.id.person_phone)));
		assertEquals("宴请公司", text(main.findViewById(R.id.person_company_name)));
		// Each row starts its activity; the company row opens QiYeMainActivity for an admin and
		// QiYePersonMainActivity once the level is "general".
		Object[][] rows = { { R.id.person_dingdan, MyDingdanListActivity.class }, { R.id.person_bind_phone, UpdatePhoneActivity.class },
				{ R.id.person_company, QiYeMainActivity.class } };
		for (Object[] row : rows) {
			tap(main.findViewById((Integer) row[0]));
			Intent next = Screens.nextStarted();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
		}
		BaseApplication.getInstance().accountInfo.setLevel("general");
		tap(main.findViewById(R.id.person_company));
		assertEquals(QiYePersonMainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		BaseApplication.getInstance().accountInfo.setCompany(null); // as before joining one
		// Switching away and back rebuilds the person tab, so a null company hides the company row
		// and shows the add and join rows.
		tap(main.findViewById(R.id.menu_radio_home));
		tap(main.findViewById(R.id.menu_radio_person));
		assertEquals(View.GONE, main.findViewById(R.id.person_company).getVisibility());
		tap(main.findViewById(R.id.person_add_company));
		// The add and join rows start GuideAddBusiness with "type" set to "add" and "join".
		assertEquals("add", Screens.nextStarted().getStringExtra("type"));
		tap(main.findViewById(R.id.person_join_company));
		Intent join = Screens.nextStarted();
		assertEquals(GuideAddBusiness.class.getName(), join.getComponent().getClassName());
		assertEquals("join", join.getStringExtra("type"));
	}

	@Test
	public void searchSendsAKeywordWithAnEqualsSignAndAQuestionMarkWhole() throws Exception {
		// Wraps the search route to record each keyword before handing on, and restores it in
		// finally even when an assertion fails.
		StubServer.Route search = server.routes.get("search");
		List<String> sent = new ArrayList<>();
		server.routes.put("search", req -> {
			sent.add(req.get("keyword"));
			return search.handle(req);
		});
		try {
			YunYanMainTabActivity main = main("021");
			tap(main.findViewById(R.id.menu_radio_nearby));
			((TextView) main.findViewById(R.id.edit_search)).setText("人均=180?");
			tap(main.findViewById(R.id.btn_search));
			Screens.waitFor(() -> !sent.isEmpty());
			// The keyword arrives whole, not cut at = or ?.
			assertEquals("人均=180?", sent.get(0));
		} finally {
			server.routes.put("search", search);
		}
	}

	/** The restaurants tab's list once it shows the nearby merchants. */
	private ListView restaurants(YunYanMainTabActivity main) throws Exception {
		tap(main.findViewById(R.id.menu_radio_nearby));
		ListView list = main.findViewById(R.id.merchantsListView);
		expect(list, "m2", "m5", "m1", "m6");
		return list;
	}

	/** Pulls the restaurants list up from its end; returns its pull view. */
	private static ViewGroup pullUp(ListView list) {
		// The pull view sits three parents above the list, so this depends on the layout.
		ViewGroup pull = (ViewGroup) list.getParent().getParent().getParent();
		pull.getChildAt(0).scrollTo(0, 100000);
		drag(pull, 500, 0);
		return pull;
	}

	@Test
	public void restaurantsPullUpAddsNothingToSearchResultsAndAsksAgainForAFailedPage() throws Exception {
		YunYanMainTabActivity main = main("021");
		ListView list = restaurants(main);
		Object nearby = list.getAdapter().getItem(0);
		// Region list 0 is 附近; item 4 of its second list is 全城. The wait lasts until row 0 is a
		// different object, meaning the new list has arrived.
		choose(dropDown(main, R.id.region_selected_layout, 0), 0); // 附近
		choose(dropDown(main, 0, 1), 4); // 全城
		Screens.waitFor(() -> list.getAdapter().getItem(0) != nearby);
		pullUp(list);
		// A pull-up on 全城 adds a page, giving five rows.
		Screens.waitFor(() -> ids(list).size() == 5);
		((TextView) main.findViewById(R.id.edit_search)).setText("徐汇");
		tap(main.findViewById(R.id.btn_search));
		expect(list, "m3");
		// After a search the pull-up ends at once with no offset, and the result stays m3.
		assertEquals(0, pullUp(list).getChildAt(0).getTranslationY(), 0); // done at once: nothing to load
		expect(list, "m3");
		ViewGroup pull = (ViewGroup) list.getParent().getParent().getParent();
		pull.getChildAt(0).scrollTo(0, 0);
		drag(pull, 0, 500); // down: the 全城 list afresh
		// Pulling down reloads 全城's first page of four.
		Screens.waitFor(() -> ids(list).size() == 4);
		StubServer.Route near = server.routes.get("newGetNearMerchantsForYunYan");
		// The route throws; a pull-up shows its loading offset, then returns to zero after the
		// failure.
		server.routes.put("newGetNearMerchantsForYunYan", req -> {
			throw new IllegalStateException("down");
		});
		try {
			Screens.waitFor(() -> pullUp(list).getChildAt(0).getTranslationY() != 0);
			Screens.waitFor(() -> pull.getChildAt(0).getTranslationY() == 0);
		} finally {
			server.routes.put("newGetNearMerchantsForYunYan", near);
		}
		// With the route restored, the next pull-up still brings in the fifth row, so the failed
		// page is requested again.
		pullUp(list);
		Screens.waitFor(() -> ids(list).size() == 5);
	}

	@Test
	public void relocatingAndRetryingLeaveNoThreadRunning() throws Exception {
		YunYanMainTabActivity main = main("021");
		ListView list = restaurants(main);
		final Object fix = BaseApplication.getInstance().location;
		tap(main.findViewById(R.id.btn_location));
		Screens.waitFor(() -> BaseApplication.getInstance().location != fix);
		((TextView) main.findViewById(R.id.edit_search)).setText("没有这家店");
		tap(main.findViewById(R.id.btn_search));
		View none = main.findViewById(R.id.no_result_layout);
		Screens.waitFor(() -> none.getVisibility() == View.VISIBLE);
		tap(none);
		expect(list, "m2", "m5", "m1", "m6");
		// Arrays.toString matches frames of the fragment's nested classes as well.
		Screens.waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.toString(stack).contains(YunYanRestaurantFragment.class.getName())));
	}

	@Test
	public void homePullOnACityWithoutMerchantsEnds() throws Exception {
		// A city code with no merchants: the empty layout shows, and a pull-down moves the view
		// and then settles back to zero.
		YunYanMainTabActivity main = main("0999");
		View empty = main.findViewById(R.id.ll_merchent_null);
		Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		ViewGroup pull = main.findViewById(R.id.refresh_view);
		drag(pull, 0, 500);
		assertTrue(pull.getChildAt(0).getTranslationY() > 0);
		Screens.waitFor(() -> pull.getChildAt(0).getTranslationY() == 0);
	}

	@Test
	public void bannerTapWhileANewCitysBannerLoadsDoesNothing() throws Exception {
		YunYanMainTabActivity main = main("021");
		shanghaiHome(main);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.yunyan_indicator_banner)).getChildAt(0);
		Screens.waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
		StubServer.Route banner = server.routes.get("zhuanti/homeTopZhuanti");
		// Holds the banner route on a latch, so the reload started by the city-changed broadcast
		// stays pending.
		CountDownLatch held = new CountDownLatch(1);
		server.routes.put("zhuanti/homeTopZhuanti", req -> {
			held.await();
			return banner.handle(req);
		});
		try {
			app.sendBroadcast(new Intent("android.intent.action.quhao.city_changed"));
			shadowOf(Looper.getMainLooper()).idle();
			// Taps a page of the old banner while the new one is still loading.
			tap(pager.getChildAt(0));
		} finally {
			// Releases the held request before restoring the route, so the waiting request thread
			// can finish.
			held.countDown();
			server.routes.put("zhuanti/homeTopZhuanti", banner);
		}
		// No activity was started by the tap.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
