/*
 * Runs the four booking forms of the Home tab: charter by days, airport pick-up, airport drop-off
 * and single trip. Each test fills the form through the screens its fields start, then confirms
 * and checks the pay sheet against the newest unpaid order read back by latestOrder. open() builds
 * the last started screen, pick() taps a list row by its text, and back() forwards that screen's
 * result. They must be called in that order for each picker. chooseDate and address use the main
 * and home fields set by openHome, so openHome must run first.
 */
package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.module.TransferNative.TransferAddress;
import com.lorrato.app.module.TransferNative.TransferFlyNumberActivity;
import com.lorrato.app.module.TransferNative.TransferOrder;
import com.lorrato.app.module.TransferNative.TransferOrderBaoCarActivity;
import com.lorrato.app.module.TransferNative.TransferSigleBaoOrder;
import com.lorrato.app.module.activity.ContactsActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.baoche.BaoCarChooseCityActivity;
import com.lorrato.app.module.baoche.EditRouteActivity;
import com.lorrato.app.module.baoche.RouteItineraryActivity;
import com.lorrato.app.module.songji.SongjiChooseAirportActivity;
import com.lorrato.app.module.songji.SongjiTransferOrder;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.PayUtils;
import com.lorrato.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** J14-J17: the four booking forms of the Home tab, each through its pickers to its order and the pay sheet. */
public class HomeBookingTest extends AppTestCase {

	/**
	 * Set by openHome and used by chooseDate and address, so those need openHome to run first.
	 */
	MainActivity main;
	HomeFragment home;

	void openHome() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Home fragment is found by its tag "home" in the main activity.
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
	}

	/** Builds the screen that was started last, checking its class. */
	static <T extends Activity> T open(Class<T> type) {
		// Each call consumes the next started intent, so screens must be opened in the order they
		// were started.
		Intent intent = nextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the first row of the screen's list whose first text holds the text, once the list has loaded. */
	static void pick(Activity screen, String text) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor("the list of " + screen.getLocalClassName(), () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Descends through first children until a TextView, so rows are matched by their first
			// text only.
			while (!(row instanceof TextView)) {
				row = ((ViewGroup) row).getChildAt(0);
			}
			if (((TextView) row).getText().toString().contains(text)) {
				// The position doubles as the id in the click.
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail("no row " + text);
	}

	/** Hands the result the screen finished with back to the screen that started it. */
	static void back(Activity caller, Activity screen) {
		// The screen must have finished before its result is handed back.
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Turns the date pop-up to the day (0 = today), hour and minute and confirms. */
	void chooseDate(int day, int hour, int minute) {
		// Wheel indexes: day 0 is today, and the hour and minute indexes equal their values. For
		// example, (5, 10, 30) gives a date five days ahead ending in " 10:30".
		assertTrue(home.mChooseDatePopWindow.isShowing());
		View picker = home.mChooseDatePopWindow.getContentView();
		((WheelView) picker.findViewById(R.id.date)).setCurrentItem(day);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.minute)).setCurrentItem(minute);
		picker.findViewById(R.id.confirm).performClick();
	}

	/** Waits for the order screen's quote, fills the ride contact (ContactsActivity) and WeChat id, and confirms. */
	static void contactAndConfirm(final Activity order) throws Exception {
		// A quote still at ￥0 means the price has not arrived, so the contact is filled only after
		// it changes.
		waitFor("the quote", () -> !((TextView) order.findViewById(R.id.price)).getText().toString().equals("￥0"));
		order.findViewById(R.id.add_contact_layout).performClick();
		ContactsActivity contacts = open(ContactsActivity.class);
		((EditText) contacts.findViewById(R.id.contact_name)).setText("张三");
		((EditText) contacts.findViewById(R.id.contact_phone)).setText("13800138000");
		// The contacts screen's ab_logout button is pressed to save and return the contact.
		contacts.findViewById(R.id.ab_logout).performClick();
		back(order, contacts);
		((EditText) order.findViewById(R.id.weixin)).setText("zhangsan_wx");
		order.findViewById(R.id.confirm).performClick();
		// sPayView is static, so it is matched to this order screen by its context, not just by
		// being non-null.
		waitFor("the pay sheet", () -> PayUtils.sPayView != null && PayUtils.sPayView.getContext() == order);
	}

	static String payPrice() {
		return ((TextView) PayUtils.sPayView.findViewById(R.id.tv_pay_price)).getText().toString();
	}

	/** The user's newest unpaid order, as the stand-in lists it. */
	public static JSONObject latestOrder(Activity activity) throws Exception {
		// The array carries the callback's answer back, and a failed request fails the test at
		// once.
		final String[] found = new String[1];
		HttpRequests.getInstance().getOrderList(activity, new JSONObject("{\"appOrderStatus\":\"WaitingPay\"}"), new HttpRequests.RequestCallBack() {
			public void onSuccess(String json) {
				found[0] = json;
			}

			public void onFailure(String msg) {
				fail(msg);
			}

			public void onComplete() {
			}
		});
		waitFor("the order list", () -> found[0] != null);
		// The first dic entry is taken as the newest unpaid order.
		return new JSONObject(found[0]).getJSONArray("dic").getJSONObject(0);
	}

	static String day(int offset, String time) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// For example, day(5, "10:30") gives the date five days from today as yyyy-MM-dd followed
		// by " 10:30".
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
	}

	@Test
	public void charterByDaysGoesFromCityDateAndRouteToItsOrder() throws Exception {
		HomeFragmentTest.login();
		// The charter coupon is taken before the home screen opens, so the order screen can apply
		// it.
		HomeFragmentTest.takeCoupon(new Intent(), "包车优惠券");
		openHome();
		home.mAction.performClick();
		// With no city chosen, the action is refused.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		home.mViewGroups.get(0).findViewById(R.id.layout_start_city).performClick();
		BaoCarChooseCityActivity cities = open(BaoCarChooseCityActivity.class);
		pick(cities, "东京");
		back(main, cities);
		home.mViewGroups.get(0).findViewById(R.id.layout_bao_date).performClick();
		chooseDate(5, 10, 30);
		assertTrue(home.mBaoDate.getText().toString().endsWith(" 10:30"));
		// Adding a day makes the charter two days long.
		home.mAddDay.performClick();
		home.mAction.performClick();

		// The route: day 2 goes on to Osaka, with the stand-in's lines and distance.
		final EditRouteActivity route = open(EditRouteActivity.class);
		final ListView days = (ListView) route.findViewById(R.id.route);
		// The first day's line of 100 km and 10 hours shows that the city lines have loaded.
		waitFor("the city lines", () -> distance(days, 0).equals("100公里   10小时"));
		// A click on day 1 with no view opens a dialog whose third item starts the city picker for
		// that day.
		days.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		BaoCarChooseCityActivity next = open(BaoCarChooseCityActivity.class);
		pick(next, "大阪");
		back(route, next);
		// Once day 2 goes on to Osaka, that day shows the route total of 403 km.
		waitFor("the distance", () -> distance(days, 1).equals("本行程约403公里"));
		route.findViewById(R.id.itinerary).performClick();
		RouteItineraryActivity itinerary = open(RouteItineraryActivity.class);
		// The itinerary screen shows the same distance for day 2.
		assertEquals("本行程约403公里", distance((ListView) itinerary.findViewById(R.id.route), 1));
		route.findViewById(R.id.next).performClick();

		TransferOrderBaoCarActivity order = open(TransferOrderBaoCarActivity.class);
		// The coupon of 100 is applied on load.
		waitFor("the coupon", () -> ((TextView) order.findViewById(R.id.coupon)).getText().toString().equals("-¥100"));
		// The second car with two child seats (2 days x 1300 + 2 x 100): the re-quote lists the cars
		// that seat its 6, so the pager goes back to its first page, the car the summary names.
		final ViewPager cars = (ViewPager) order.findViewById(R.id.car_list);
		// Car 2 for 2 days at 1300 plus 2 seats at 100 is 2800, and with the coupon of 100 that
		// gives the ￥2700 below.
		cars.setCurrentItem(1);
		order.findViewById(R.id.tv_add).performClick();
		order.findViewById(R.id.tv_add).performClick();
		waitFor("the re-quote", () -> cars.getAdapter().getCount() == 2);
		// The re-quote lists only the two cars that seat six, and the pager is back on its first
		// page, the car the summary names.
		assertEquals(0, cars.getCurrentItem());
		assertEquals("舒适型7座 中文司机", ((TextView) order.findViewById(R.id.nametype)).getText().toString());
		// the re-quoted prices hold the seats: swiping away and back adds none
		cars.setCurrentItem(1);
		cars.setCurrentItem(0);
		contactAndConfirm(order);
		assertEquals("￥2700.0", payPrice());
		JSONObject stored = latestOrder(order);
		assertEquals("东京2日包车", stored.getString("slug"));
		assertEquals(day(5, "10:30"), stored.getString("date"));
		assertEquals("2700", stored.getString("price"));

		// Granting the call permission dials the hotline that was chosen.
		order.findViewById(R.id.right_image).performClick();
		// The hotline is chosen in the dialog; granting CALL_PHONE through request code 100 then
		// dials it.
		ShadowDialog.getLatestDialog().findViewById(R.id.in_line).performClick();
		shadowOf(order.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		order.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("tel:4000000000", nextStartedActivity().getDataString());
	}

	static String distance(ListView days, int day) {
		return ((TextView) days.getAdapter().getView(day, null, days).findViewById(R.id.distance)).getText().toString();
	}

	@Test
	public void pickUpGoesFromFlightAndAddressToItsOrder() throws Exception {
		openHome();
		// The pick-up form is on the centre tab, and without a login the action opens
		// LoginActivity.
		home.mLayoutTabCenter.performClick();
		home.mAction.performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		HomeFragmentTest.login();
		home.mAction.performClick();
		assertEquals("请选择航班", ShadowToast.getTextOfLatestToast());

		home.mViewGroups.get(1).findViewById(R.id.layout_airport).performClick();
		TransferFlyNumberActivity flights = open(TransferFlyNumberActivity.class);
		((EditText) flights.findViewById(R.id.fly_number)).setText("MU523");
		flights.findViewById(R.id.layout_fly_date).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The latest dialog is the flight date picker, set to tomorrow and confirmed.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date callback before the search is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		flights.findViewById(R.id.btn_search).performClick();
		pick(flights, "MU523");
		back(main, flights);
		home.mAction.performClick();
		// With the flight chosen, the destination is the next missing field.
		assertEquals("选择目的地", ShadowToast.getTextOfLatestToast());

		home.mViewGroups.get(1).findViewById(R.id.layout_termination).performClick();
		TransferAddress address = open(TransferAddress.class);
		pick(address, "东京站");
		back(main, address);
		home.mAction.performClick();

		// The order: the pick-up sign offered by getOption is taken, and the order carries its fee;
		// of two child seats the first is free, on the screen as in the stored order.
		final TransferOrder order = open(TransferOrder.class);
		// The wait on the ¥80 sign fee shows that the options have loaded.
		waitFor("the options", () -> ((TextView) order.findViewById(R.id.pick_up_fee)).getText().toString().equals("¥80/次"));
		waitFor("the quote", () -> !((TextView) order.findViewById(R.id.price)).getText().toString().equals("￥0"));
		// This click takes the pick-up sign, whose fee the order carries.
		order.findViewById(R.id.open_type).performClick();
		order.findViewById(R.id.tv_add).performClick();
		order.findViewById(R.id.tv_add).performClick();
		contactAndConfirm(order);
		JSONObject stored = latestOrder(order);
		assertEquals("￥" + stored.getString("price"), ((TextView) order.findViewById(R.id.price)).getText().toString());
		// The pay sheet shows the stored price as a double; "2700" would read "￥2700.0".
		assertEquals("￥" + Double.parseDouble(stored.getString("price")), payPrice());
		assertEquals("成田国际机场接机", stored.getString("slug"));
		assertEquals("举牌接机", stored.getString("service"));
		// The order time is the flight's arrival on the chosen date, tomorrow at 12:55:00.
		assertEquals(day(1, "12:55:00"), stored.getString("date"));
		refreshFailureKeepsTheForm(order);
	}

	/** With the stand-in gone, the quote refresh of the next confirm fails: the filled form stays, with no empty view. */
	static void refreshFailureKeepsTheForm(final Activity order) throws Exception {
		// Once BackendServer.stopForApp runs, the quote refresh on confirm cannot succeed.
		BackendServer.stopForApp();
		final int toasts = ShadowToast.shownToastCount();
		final View form = order.findViewById(R.id.content);
		order.findViewById(R.id.confirm).performClick();
		// The wait ends on either a new toast or the form being hidden, so the assertions below
		// see which one happened.
		waitFor("the failed refresh", () -> ShadowToast.shownToastCount() > toasts || form.getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, form.getVisibility());
		// The form must stay visible with nothing placed in the empty view.
		assertEquals(0, ((ViewGroup) order.findViewById(R.id.emptyview)).getChildCount());
	}

	@Test
	public void dropOffTakesTheChosenAirportAndTimeToItsOrder() throws Exception {
		HomeFragmentTest.login();
		openHome();
		// The drop-off form is on the right tab.
		home.mLayoutTabRight.performClick();
		home.mAction.performClick();
		assertEquals("请选择送达机场", ShadowToast.getTextOfLatestToast());

		home.mViewGroups.get(2).findViewById(R.id.layout_airport).performClick();
		SongjiChooseAirportActivity airports = open(SongjiChooseAirportActivity.class);
		pick(airports, "成田国际机场");
		back(main, airports);
		home.mViewGroups.get(2).findViewById(R.id.layout_start_place).performClick();
		TransferAddress address = open(TransferAddress.class);
		pick(address, "新宿王子酒店");
		back(main, address);
		// Today, the first day the picker offers.
		home.mViewGroups.get(2).findViewById(R.id.layout_choose_send_time).performClick();
		// Day index 0 is today, the first day the picker offers.
		chooseDate(0, 20, 40);
		home.mAction.performClick();

		SongjiTransferOrder order = open(SongjiTransferOrder.class);
		contactAndConfirm(order);
		JSONObject stored = latestOrder(order);
		assertEquals("￥" + Double.parseDouble(stored.getString("price")), payPrice());
		assertEquals("新宿王子酒店", stored.getString("starting"));
		// The chosen hotel is the start and the chosen airport is the end of the stored ride.
		assertEquals("成田国际机场", stored.getString("ending"));
		assertEquals(day(0, "20:40"), stored.getString("date"));
		// A second ride contact is listed, and its row opens the contacts again.
		order.findViewById(R.id.add_contact_layout).performClick();
		ContactsActivity contacts = open(ContactsActivity.class);
		// The added contact row is then edited at position 0 of the contacts list.
		contacts.findViewById(R.id.add_contact_btn).performClick();
		ListView rows = (ListView) contacts.findViewById(R.id.contacts);
		View row = rows.getAdapter().getView(0, null, rows);
		((EditText) row.findViewById(R.id.editor_name)).setText("李四");
		((EditText) row.findViewById(R.id.editor_phone)).setText("13900139000");
		contacts.findViewById(R.id.ab_logout).performClick();
		back(order, contacts);
		ListView listed = (ListView) order.findViewById(R.id.contact_list);
		// Tapping a listed contact on the order screen opens the contacts screen again.
		listed.performItemClick(listed.getAdapter().getView(0, null, listed), 0, 0);
		assertEquals(ContactsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		refreshFailureKeepsTheForm(order);
	}

	/** Chooses a single-trip address: its city, then the place in it. */
	void address(int layout, String place) throws Exception {
		// Form index 3 is the single-trip form. The city picker starts the address picker, and
		// results go back in reverse: first address to cities, then cities to main.
		home.mViewGroups.get(3).findViewById(layout).performClick();
		BaoCarChooseCityActivity cities = open(BaoCarChooseCityActivity.class);
		pick(cities, "东京");
		TransferAddress address = open(TransferAddress.class);
		pick(address, place);
		back(cities, address);
		back(main, cities);
	}

	@Test
	public void singleTripRefusesOneAddressTwiceAndOrdersAtTheChosenTime() throws Exception {
		HomeFragmentTest.login();
		openHome();
		// The single-trip form is on the second right tab.
		home.mLayoutTabRight2.performClick();
		address(R.id.layout_get_on, "东京站");
		address(R.id.layout_get_off, "东京站");
		home.mViewGroups.get(3).findViewById(R.id.layout_date).performClick();
		chooseDate(3, 10, 30);
		home.mAction.performClick();
		// The same place for getting on and getting off is refused with a toast.
		assertEquals("您预定的上下车地址一致，建议您步行到达", ShadowToast.getTextOfLatestToast());
		address(R.id.layout_get_off, "浅草寺");
		home.mAction.performClick();

		TransferSigleBaoOrder order = open(TransferSigleBaoOrder.class);
		// The order screen shows the chosen time with seconds, followed by 用车.
		assertEquals(day(3, "10:30:00") + "用车", ((TextView) order.findViewById(R.id.date)).getText().toString());
		contactAndConfirm(order);
		JSONObject stored = latestOrder(order);
		assertEquals("单次包车 日本东京站 - 浅草寺", stored.getString("slug"));
		assertEquals(day(3, "10:30:00"), stored.getString("date"));
	}
}
