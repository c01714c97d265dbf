package com.lorrato.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrato.app.module.activity.GuideActivity;
import com.lorrato.app.module.activity.WelcomeActivity;
import com.lorrato.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Run by Start (not a test: its name does not end in Test): starts the launcher activity against the
 * backend stand-in and follows it to the screen it opens, saving each screen under target/screens/
 * and printing the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun {

	@Test
	public void start() throws Exception {
		BackendServer.startForApp();
		try {
			Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			show(activity, 1);
			for (int i = 2; i <= 3; i++) {
				// the splash waits 800 ms; the screens load their data from the stand-in
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
				if (activity instanceof GuideActivity) {
					activity.findViewById(R.id.tv_skip).performClick();
				}
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					break;
				}
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				settle();
				show(activity, i);
			}
			assertNotNull(activity);
		} finally {
			BackendServer.stopForApp();
		}
	}

	/** Runs the main looper for a few seconds, while the stand-in's answers arrive. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/** Saves the screen as target/screens/N-Name.png and prints its visible texts. */
	private static void show(Activity activity, int n) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getName() + " (" + file + ")");
		printTexts(decor);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
