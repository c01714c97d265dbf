/*
 * Drives the airport pick-up flow end to end under Robolectric. A logged-in user taps the transfer
 * link on the app's web page through the JsToNative bridge, and the intent it starts builds
 * TransferQuaryActivity. The flight and address pickers each run as their own activity, and
 * PickUpActivityTest.pick hands each choice back to the query screen. The query button's toasts
 * name the field still missing; once flight, place and date are set it starts TransferOrder, which
 * fills its price asynchronously. pickFlight and pickAddress need the query activity's click to
 * start exactly the next intent that nextStartedActivity reads.
 */
package com.lorrato.app.module.TransferNative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.module.activity.LoginByPasswordActivity;
import com.lorrato.app.module.activity.PickUpActivityTest;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.widget.MiuWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: the web page's transfer link opens the pick-up search, whose flight, place and time make a quote. */
public class TransferQuaryActivityTest extends AppTestCase {

	@Test
	public void webLinkOpensSearchAndQueryQuotesThePickUp() throws Exception {
		// Logs in on the password screen first, so UserStore reports a user when the later screens
		// run.
		login();
		// A bare Activity serves only as the Context for the web view.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MiuWebView web = new MiuWebView(host);
		// the link is on the app's own web page, as in the home screen's web view
		web.loadUrl(Configs.getHTML_BASE_URL());
		// Gets the object the web view registered under the name JsToNative, so the test can call
		// it as page script would.
		MiuWebView.JavaScriptInterface bridge = (MiuWebView.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JsToNative");
		// The JSON gives a page path and an isneedlogin flag of 0; the assert below checks that
		// this path maps to the query screen.
		bridge.openNativePage("{\"url\":\"https://m.example/DistanceTraffic/Index?x=1\",\"isneedlogin\":0}");
		Intent started = nextStartedActivity();
		assertEquals(TransferQuaryActivity.class.getName(), started.getComponent().getClassName());
		// Building from the captured intent keeps whatever extras the bridge put on it.
		TransferQuaryActivity quary = Robolectric.buildActivity(TransferQuaryActivity.class, started).setup().get();

		// With nothing chosen, the query is refused and the flight is reported as missing first.
		quary.findViewById(R.id.quaryTextView).performClick();
		assertEquals("请选择航班号!", ShadowToast.getTextOfLatestToast());

		pickFlight(quary, "MU729");
		pickAddress(quary);
		// a flight into another city clears the place picked for the old one
		pickFlight(quary, "MU523");
		assertEquals("MU523", ((TextView) quary.findViewById(R.id.jjFlyNumberTextView)).getText().toString());
		assertEquals("", ((TextView) quary.findViewById(R.id.jjAdressTextView)).getText().toString());
		// The flight is set but the place was cleared, so the refusal now names the destination.
		quary.findViewById(R.id.quaryTextView).performClick();
		assertEquals("请选择目的地!", ShadowToast.getTextOfLatestToast());
		pickAddress(quary);

		// The car date opens a dialog; its confirm button is found by its label in the dialog's
		// view tree and accepts the preset time.
		quary.findViewById(R.id.jjCarDate).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		quary.findViewById(R.id.quaryTextView).performClick();
		// The query starts the order screen, whose price arrives asynchronously; the title is read
		// only after the price shows, and it joins the flight number with the route.
		final TransferOrder order = Robolectric.buildActivity(TransferOrder.class, nextStartedActivity()).setup().get();
		waitFor("the quote", () -> ((TextView) order.findViewById(R.id.car_price)).getText().length() > 0);
		assertEquals("MU523 上海-东京", ((TextView) order.findViewById(R.id.flyNameTextView)).getText().toString());
	}

	@Test
	public void leavingBeforeTheAdArrivesKeepsTheAppRunning() throws Exception {
		// Only create() runs, so back is pressed and the screen destroyed before it is ever
		// started or resumed.
		ActivityController<TransferQuaryActivity> controller = Robolectric.buildActivity(TransferQuaryActivity.class).create();
		final TransferQuaryActivity quary = controller.get();
		quary.findViewById(R.id.img_back).performClick();
		controller.destroy();
		// The ad image gets its click listener only when the ad answer arrives, so reaching it
		// after destroy shows that the late answer is applied without a crash.
		waitFor("the ad", () -> quary.findViewById(R.id.img_flight_ad).hasOnClickListeners());
	}

	/**
	 * Types the flight number, picks tomorrow in the date dialog and searches, then
	 * PickUpActivityTest.pick returns the chosen result to the query screen.
	 */
	static void pickFlight(TransferQuaryActivity quary, String number) throws Exception {
		quary.findViewById(R.id.jjflyNumber).performClick();
		TransferFlyNumberActivity fly = Robolectric.buildActivity(TransferFlyNumberActivity.class, nextStartedActivity()).setup().get();
		type(fly, R.id.fly_number, number);
		fly.findViewById(R.id.layout_fly_date).performClick();
		PickUpActivityTest.pickTomorrow();
		fly.findViewById(R.id.btn_search).performClick();
		PickUpActivityTest.pick(fly, quary);
	}

	/**
	 * Opens the destination list and returns its pick the same way as a flight.
	 */
	static void pickAddress(TransferQuaryActivity quary) throws Exception {
		quary.findViewById(R.id.jjAdress).performClick();
		TransferAddress address = Robolectric.buildActivity(TransferAddress.class, nextStartedActivity()).setup().get();
		PickUpActivityTest.pick(address, quary);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the label, which it clicks. It
	 * returns true right after that click so no later view is clicked, and false when a branch
	 * holds no match. For example, in a dialog whose buttons read cancel and confirm, only the
	 * confirm button is clicked.
	 */
	static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits until UserStore sees the user, so callers can rely on a session once it returns.
	 */
	static void login() throws Exception {
		LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
		type(login, R.id.et_account, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the login", UserStore::isUserLogin);
	}
}
