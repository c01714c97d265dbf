/*
 * Walks the user-info screen from the Mine tab's header. It saves a nickname, then picks an album
 * photo through UploadImgActivity and saves the avatar, first with no network and then with it.
 * Each save is checked in UserStore, and the header shows the new name after the host resumes.
 * Results between screens are passed by hand with receiveResult, in the order the app would
 * deliver them. Logout must clear both the stored login and the in-memory MiuApp.sUserInfo.
 */
package com.lorrato.app.module.activity;

import static com.lorrato.app.module.activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.module.fragment.MineFragment;
import com.lorrato.app.user.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J10: from the Mine header, change the nickname and the avatar (an upload that fails can be saved again), then log out. */
public class UserInfoSettingsActivityTest extends AppTestCase {

	@Test
	public void nicknameAndAvatarAreSavedAndShownLogoutClearsTheLogin() throws Exception {
		LoginByPasswordActivityTest.logIn("13800138000", "123456");
		// A bare FragmentActivity hosts MineFragment, so only the fragment's own views and resume
		// handling are exercised.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		MineFragment mine = new MineFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
		TextView header = (TextView) mine.getView().findViewById(R.id.tv_nickname);
		// The default nickname, shown before any change is saved.
		assertEquals("旅行者", header.getText().toString());

		mine.getView().findViewById(R.id.layout_userinfo_settings).performClick();
		// started() gives the intent the header click just started.
		UserInfoSettingsActivity settings = Robolectric.buildActivity(UserInfoSettingsActivity.class, started()).setup().get();
		((EditText) settings.findViewById(R.id.tv_nickname)).setText("小岛");
		settings.findViewById(R.id.btn_save).performClick();
		waitFor("the nickname", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小岛", UserStore.loadUserInfo().nickName);
		// The message argument is the avatar itself; a nickname save leaves the default avatar
		// path.
		assertTrue(UserStore.loadUserInfo().avatar, UserStore.loadUserInfo().avatar.endsWith("/img/avatar.png"));

		settings.findViewById(R.id.layout_avatar).performClick();
		Intent toPicker = started();
		UploadImgActivity picker = Robolectric.buildActivity(UploadImgActivity.class, toPicker).setup().get();
		picker.findViewById(R.id.tv_album).performClick();
		// A real 60×60 PNG is written into the cache, so the album result URI points to a readable
		// image.
		File photo = new File(picker.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The album result makes the picker finish at once.
		shadowOf(picker).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are forwarded to the settings screen under the
		// intent that started the picker.
		shadowOf(settings).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline save.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Removing the active network makes the next save stop with the not-connected toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		settings.findViewById(R.id.btn_save).performClick();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		// The refused save must leave no progress dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		settings.findViewById(R.id.btn_save).performClick();
		// The upload returns a new image path, and the saved user keeps the nickname from the
		// earlier save.
		waitFor("the avatar", () -> UserStore.loadUserInfo().avatar.endsWith("/img/upload/u1_1.jpg"));
		assertEquals("小岛", UserStore.loadUserInfo().nickName);
		// Pausing and resuming the host makes the fragment refresh its header from the stored
		// user.
		host.pause().resume();
		assertEquals("小岛", header.getText().toString());
		// The resume also starts a coupon request; the test waits until its dialog closes before
		// going on.
		waitFor("the coupon check", () -> !ShadowDialog.getLatestDialog().isShowing());

		// Logout must clear both the stored user and the in-memory copy, and finish the screen.
		settings.findViewById(R.id.ab_logout).performClick();
		assertNull(UserStore.loadUserInfo());
		assertNull(MiuApp.sUserInfo);
		assertTrue(settings.isFinishing());
	}
}
