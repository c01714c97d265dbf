/*
 * Checks the launcher's routing after its splash delay. The guide shows on a version's first
 * start, and MainActivity is opened on later starts and when the app is opened with a link. A
 * crash text saved in preferences is shown on the next start, and the key is then cleared.
 * launch() builds WelcomeActivity, advances the main looper past the delay and returns the intent
 * it started. So each check reads only the launch just made.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.util.pref.PreferenceManagers;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J1: the launcher routes to the guide on a version's first start, then to MainActivity (also when opened with a link), and shows a stored crash. */
public class WelcomeActivityTest extends AppTestCase {

	/** Starts the launcher, lets its splash time pass and returns the screen it opened. */
	private static Intent launch() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Advancing the main looper 800 ms runs the launcher's delayed start; without it no screen
		// would have been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		return nextStartedActivity();
	}

	@Test
	public void firstStartShowsGuideThenMainLaterStartsGoToMainStoredCrashIsShown() {
		// On a version's first start the launcher routes to the guide.
		Intent guide = launch();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		// Skipping the guide goes straight to MainActivity.
		guideActivity.findViewById(R.id.tv_skip).performClick();
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// A second launch skips the guide, so the first start was recorded.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		// A VIEW intent with a link still routes to MainActivity after the same delay.
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lorrato://home"))).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// A stored crash text takes priority over the usual route on the next launch.
		PreferenceManagers.getInst().setKey("crash", "java.lang.IllegalStateException: boom");
		Intent crash = launch();
		assertEquals(CActivityrr.class.getName(), crash.getComponent().getClassName());
		CActivityrr shown = Robolectric.buildActivity(CActivityrr.class, crash).setup().get();
		assertEquals("java.lang.IllegalStateException: boom", ((TextView) shown.findViewById(R.id.test)).getText().toString());
		// The key is emptied once shown, so the crash text appears only once.
		assertTrue(PreferenceManagers.getInst().getKeyString("crash", "").isEmpty());
	}
}
