/*
 * Checks WebViewActivity's two ways in: by URL extra and by page type. URL pages get fixed query
 * parameters, search pages carry the user id, and the JsToNative bridge opens native screens.
 * open() builds and sets up an activity, web() finds its MiuWebView, and bridge() takes the
 * interface registered on it. The test goes from a URL page, through a page that needs login and a
 * restart after logging in, to the search page, its result page and the bridge's pay call.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.widget.MiuWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J45: web pages load by URL and by type with the user's id once logged in; search box, JS bridge pages, login and return, pay. */
public class WebViewActivityTest extends AppTestCase {

	static ActivityController<WebViewActivity> open(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	static MiuWebView web(WebViewActivity activity) {
		return (MiuWebView) activity.findViewById(R.id.webview);
	}

	static MiuWebView.JavaScriptInterface bridge(WebViewActivity activity) {
		// The bridge is read from the interfaces the shadow web view recorded under "JsToNative".
		return (MiuWebView.JavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("JsToNative");
	}

	@Test
	public void loadsPagesAndRunsTheBridge() throws Exception {
		String page = Configs.getHTML_BASE_URL() + "activity/summer";
		ActivityController<WebViewActivity> controller = open(new Intent().putExtra("key_web_url", page));
		WebViewActivity activity = controller.get();
		// A URL page loads with RuntimeEnvironment=ANDROID and hide=1 appended as a new query.
		assertEquals(page + "?RuntimeEnvironment=ANDROID&hide=1", shadowOf(web(activity)).getLastLoadedUrl());
		// openNativePage takes JSON with a url and title and starts another web screen with both
		// as extras.
		bridge(activity).openNativePage("{\"url\":\"" + page + "?a=1\",\"title\":\"活动\"}");
		Intent next = nextStartedActivity();
		assertEquals("活动", next.getStringExtra("key_web_title"));
		assertEquals(page + "?a=1", next.getStringExtra("key_web_url"));

		// With isneedlogin 1 and no logged-in user, the bridge sends the user to LoginActivity
		// instead.
		bridge(activity).openNativePage("{\"url\":\"" + page + "?b=2\",\"isneedlogin\":1}");
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		SystemMsgActivityTest.login();
		// Restarting after login makes the screen show the success toast and open the held page.
		// UserId is added with & because the URL already has a query.
		controller.pause().stop().restart().resume();
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(page + "?b=2&UserId=1", nextStartedActivity().getStringExtra("key_web_url"));

		activity = open(new Intent().putExtra("key_web_type", 1)).get();
		String search = shadowOf(web(activity)).getLastLoadedUrl();
		// Type 1 loads the search index, with the logged-in user's uid in its query.
		assertTrue(search, search.startsWith(Configs.getHTML_BASE_URL() + "Search/Index?") && search.contains("uid=1"));
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("东京");
		// The IME search action starts a result screen rather than loading in place.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		WebViewActivity result = open(nextStartedActivity()).get();
		String found = shadowOf(web(result)).getLastLoadedUrl();
		// The keyword is sent UTF-8 percent-encoded in Key, and the result page also carries uid.
		assertTrue(found, found.startsWith(Configs.getHTML_BASE_URL() + "Search/Result?Key=%E4%B8%9C%E4%BA%AC&") && found.contains("uid=1"));
		assertEquals(result.getString(R.string.title_search_result), ((TextView) result.findViewById(R.id.tv_title)).getText().toString());

		assertFalse(result.isFinishing());
		// nativePay opens the order's detail screen with its id and finishes the web screen.
		bridge(result).nativePay(3);
		next = nextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("key_order_id", -1));
		assertTrue(result.isFinishing());
	}
}
