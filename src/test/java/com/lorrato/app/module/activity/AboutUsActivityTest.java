/*
 * Checks that the service guide and about screens set their title bars, that the about screen
 * shows the app's version name after a v, and that the back image finishes each one. It uses the
 * plain Robolectric runner with no shared test base.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J44: the service guide and about pages show their titles (about: the version) and close on back. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void serviceGuideAndAboutShowAndClose() {
		ServiceGuideActivity guide = Robolectric.buildActivity(ServiceGuideActivity.class).setup().get();
		assertEquals("服务指南", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
		guide.findViewById(R.id.img_back).performClick();
		assertTrue(guide.isFinishing());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		// The expected text is built from Utils.getVersionName when the test runs, so the check
		// follows whatever version the build carries.
		assertEquals("v" + Utils.getVersionName(about), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.img_back).performClick();
		assertTrue(about.isFinishing());
	}
}
