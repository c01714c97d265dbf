/*
 * Robolectric test of the Mine tab. It checks the logged-out view first, then logs in through
 * SystemMsgActivityTest.login and pauses and resumes MainActivity so the fragment binds to the
 * stored user. assertOpens clicks a row and takes one started intent each time. The hotline check
 * runs twice: first without the CALL_PHONE permission, then after granting it.
 */
package com.lorrato.app.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.module.activity.AboutUsActivity;
import com.lorrato.app.module.activity.CouponActivity;
import com.lorrato.app.module.activity.InviteFriendActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.MyOrderActivity;
import com.lorrato.app.module.activity.ServiceGuideActivity;
import com.lorrato.app.module.activity.SystemMsgActivityTest;
import com.lorrato.app.module.activity.UserInfoSettingsActivity;
import com.lorrato.app.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J41: Mine sends a logged-out user to log in, then shows the version, the stored user, the coupon dot, and opens its rows' screens. */
public class MineFragmentTest extends AppTestCase {

	/**
	 * nextStartedActivity removes the intent it returns. If a click starts nothing, it returns
	 * null and getComponent throws.
	 */
	static void assertOpens(View root, int row, Class<?> screen) {
		root.findViewById(row).performClick();
		assertEquals(screen.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsUserAndCouponDotAndOpensRows() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.rb_mine).performClick();
		waitFor("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
		final View root = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
		assertEquals("登录/注册", ((TextView) root.findViewById(R.id.tv_nickname)).getText().toString());
		// The label is "v" followed by the version name, so version 1.2 reads "v1.2".
		assertEquals("v" + Utils.getVersionName(main), ((TextView) root.findViewById(R.id.tv_version_code)).getText().toString());
		// While logged out, the coupon row opens login instead of the coupon list, and the help
		// row opens its guide either way.
		assertOpens(root, R.id.layout_coupon, LoginActivity.class);
		assertOpens(root, R.id.layout_help, ServiceGuideActivity.class);

		SystemMsgActivityTest.login();
		controller.pause().resume();
		// The nickname is already set after resume, but the coupon dot needs a request to finish
		// and so is polled.
		assertEquals("旅行者", ((TextView) root.findViewById(R.id.tv_nickname)).getText().toString());
		waitFor("the coupon dot", () -> root.findViewById(R.id.red_hot).getVisibility() == View.VISIBLE);
		assertOpens(root, R.id.layout_myorder, MyOrderActivity.class);
		assertOpens(root, R.id.layout_coupon, CouponActivity.class);
		assertOpens(root, R.id.friend_layout, InviteFriendActivity.class);
		assertOpens(root, R.id.layout_about_us, AboutUsActivity.class);
		assertOpens(root, R.id.layout_userinfo_settings, UserInfoSettingsActivity.class);

		// a hotline asks for the call permission first, and calls once it is granted
		root.findViewById(R.id.layout_overseas_line).performClick();
		// Confirming the hotline dialog asks for the call permission before any call is placed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without the permission, confirming starts the system permission request instead of a
		// call.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStartedActivity().getAction());
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// Granting the permission on the application shadow lets the second confirmation reach
		// ACTION_CALL.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		root.findViewById(R.id.layout_overseas_line).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CALL, nextStartedActivity().getAction());
	}
}
