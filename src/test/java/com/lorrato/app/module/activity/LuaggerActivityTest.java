/*
 * Opens the luggage information screen, checks its title bar text and checks that the back image
 * finishes it, under the plain Robolectric runner.
 */
package com.lorrato.app.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorrato.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J48: the luggage page shows its title and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class LuaggerActivityTest {

	@Test
	public void showsTitleAndClosesOnBack() {
		LuaggerActivity activity = Robolectric.buildActivity(LuaggerActivity.class).setup().get();
		assertEquals("行李说明", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// Back here is the title bar's image, not the system key, so isFinishing shows its handler
		// ran.
		activity.findViewById(R.id.img_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
