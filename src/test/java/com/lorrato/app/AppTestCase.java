package com.lorrato.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorrato.app.net.HttpRequests;
import com.lorrato.backend.BackendServer;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the backend stand-in: each test gets a fresh server
 * with the seed catalogue, and the app's base URLs point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startBackend() throws Exception {
		BackendServer.startForApp();
	}

	@After
	public void stopBackend() throws Exception {
		// Requests still running end here, so that none answers into the next test.
		Field client = HttpRequests.class.getDeclaredField("mClient");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(HttpRequests.getInstance())).cancelAllRequests(true);
		BackendServer.stopForApp();
	}

	/** Runs the main looper, where the HTTP answers arrive, until the condition holds; fails after 10 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The next activity the app started, or null. */
	public static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Types text into a MiuEditText (or a plain EditText) found by id. */
	public static void type(Activity activity, int id, String text) {
		View view = activity.findViewById(id);
		EditText edit = view instanceof EditText ? (EditText) view : (EditText) view.findViewById(R.id.edittext);
		edit.setText(text);
	}
}
