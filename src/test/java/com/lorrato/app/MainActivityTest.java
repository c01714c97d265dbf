/*
 * Drives MainActivity under Robolectric against the backend that AppTestCase starts for each test.
 * The first test clicks every tab button and reads which tagged fragment is added and not hidden.
 * It then checks that a push message type opens the trips tab, and that two back presses exit,
 * caught by a security manager that turns System.exit into an exception. The second test compares
 * the backend's version with the installed versionName. Equal versions leave needUpdate false and
 * show no dialog. A lowered versionName leads through the storage permission request to the update
 * dialog and its notes.
 */
package com.lorrato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.lorrato.app.model.Update;
import com.lorrato.app.util.SkipUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** J2: the five tabs, the tab picked by a push, back twice to exit, return to Home; J3: the update check. */
public class MainActivityTest extends AppTestCase {

	/**
	 * TABS and TAGS are parallel arrays: the button at index i must show the fragment tagged
	 * TAGS[i], so both must keep the same order and length.
	 */
	private static final int[] TABS = {R.id.rb_home, R.id.rb_destination, R.id.rb_orderlist, R.id.rb_message, R.id.rb_mine};
	private static final String[] TAGS = {"home", "de", "orderlist", "message", "mine"};

	/** The tab whose fragment is shown, failing unless exactly one is. */
	private static String shownTab(MainActivity activity) {
		// Idling first lets pending fragment transactions commit before the manager is queried, so
		// a click's switch is visible.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = null;
		for (String tag : TAGS) {
			Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
			// Tabs once opened stay in the manager, so a found fragment counts only when it is
			// added and not hidden.
			if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
				// A second visible fragment fails the test; with none visible the method returns
				// null and the caller's assertEquals fails instead.
				assertNull("two tabs shown", shown);
				shown = tag;
			}
		}
		return shown;
	}

	/** The update dialog among the dialogs shown, or null. */
	private static AlertDialog updateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf makes a null title the text "null", so equals cannot throw; the
			// dialog is matched by title among every dialog shown so far, not just the latest.
			if (dialog instanceof AlertDialog && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void tabsOpenTheirFragmentsPushOpensTripsBackTwiceExitsResultReturnsHome() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("home", shownTab(activity));
		// Walking from the last tab down to home means each click switches away from a different
		// tab and the loop ends on home.
		for (int i = TABS.length - 1; i >= 0; i--) {
			activity.findViewById(TABS[i]).performClick();
			assertEquals(TAGS[i], shownTab(activity));
		}
		// Mine is shown first so that the result below must move the display away from it; the
		// test expects a result with these codes to bring back home.
		activity.findViewById(R.id.rb_mine).performClick();
		activity.onActivityResult(17, 0x21, null);
		assertEquals("home", shownTab(activity));

		// A MainActivity started with this message type, as a push would start it, must open on
		// the order list with its radio button checked.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(SkipUtils.MESSAGE_TYPE, 10000200);
		MainActivity trips = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		assertEquals("orderlist", shownTab(trips));
		assertTrue(((RadioButton) trips.findViewById(R.id.rb_orderlist)).isChecked());

		// The first back press only shows the press-again toast and leaves the activity running.
		trips.onBackPressed();
		assertEquals(trips.getString(R.string.notice_one_more_quit), ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// The replacement manager permits everything except exit, which it turns into a
		// SecurityException naming the status, so the second back press can be observed without
		// ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			trips.onBackPressed();
			// Reaching this line means onBackPressed returned without calling System.exit.
			fail("the second back did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later code runs under the previous manager even when an
			// assertion fails.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void newerVersionShowsUpdateNotesSameVersionShowsNothing() throws Exception {
		// The controller is built but not yet set up, so item can be read before onCreate and the
		// version answer detected as a new object replacing it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		final MainActivity same = controller.get();
		final Update initial = same.item;
		controller.setup();
		// This compares references: any new Update counts, even one whose fields are unchanged.
		waitFor("the version answer", () -> same.item != initial);
		assertFalse(same.item.needUpdate);
		assertNull(updateDialog());

		// Lowering the package's versionName makes the next activity compare as older than the
		// version the backend answers.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(older);
		// The permission request comes only after the version answer, so it is awaited rather than
		// read at once.
		waitFor("the storage permission request", () -> shadow.getLastRequestedPermission() != null);
		// the app asks for storage before the update; the user allows it
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		// The grant is passed back with the request's own code and permissions; the dialog is
		// looked up straight afterwards, so it must be shown from within this callback.
		older.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		AlertDialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		// The notes arrive with newline-separated lines, and the message must hold them unchanged.
		assertEquals("1. 新增优惠券中心\n2. 优化接送机下单流程", shadowOf(dialog).getMessage().toString());
	}
}
