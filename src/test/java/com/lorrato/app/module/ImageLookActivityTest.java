/*
 * Opens the guide screen for code G1001, waits for its photo row to fill from the backend, then
 * follows the photo tap into ImageLookActivity, built with the very intent that was started. It
 * checks the intent's single image path, the pager's one page on index 0, and that a tap on that
 * page finishes the viewer.
 */
package com.lorrato.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.lorrato.app.AppTestCase;
import com.lorrato.app.R;
import com.lorrato.app.module.activity.GuidActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J47: a guide's photo opens the image viewer, which pages through the images it is given; a tap closes it. */
public class ImageLookActivityTest extends AppTestCase {

	@Test
	public void guidePhotoOpensViewer() throws Exception {
		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class, new Intent().putExtra("code", "G1001")).setup().get();
		final LinearLayout photos = (LinearLayout) guide.findViewById(R.id.mudi);
		// The photos load asynchronously; a single child in the row means the backend's one photo
		// has arrived.
		waitFor("the photos", () -> photos.getChildCount() == 1);
		photos.getChildAt(0).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(1, intent.getStringArrayListExtra("imagePaths").size());
		// Only the path's ending is compared; the part before it is left unchecked.
		assertTrue(intent.getStringArrayListExtra("imagePaths").get(0).endsWith("img/city.png"));

		ImageLookActivity look = Robolectric.buildActivity(ImageLookActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) look.findViewById(R.id.viewPager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The click goes to the pager's first child, the one page, whose tap must finish the
		// activity.
		pager.getChildAt(0).performClick();
		assertTrue(look.isFinishing());
	}
}
