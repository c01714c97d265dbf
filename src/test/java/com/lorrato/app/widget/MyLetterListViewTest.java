/*
 * Checks that the letter bar maps the height of a touch to a letter index and reports it only when
 * the finger enters a new letter or touches down again.
 */
package com.lorrato.app.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The letter bar reports the index of the letter at the finger's height, once per letter entered. */
@RunWith(RobolectricTestRunner.class)
public class MyLetterListViewTest {

	@Test
	public void touchAtLetterHeightGivesItsIndex() {
		MyLetterListView bar = new MyLetterListView(RuntimeEnvironment.getApplication(), null);
		bar.setData(Arrays.asList("热门", "A", "B", "C"));
		// A height of 400 px shared by four entries gives each one 100 px.
		bar.layout(0, 0, 30, 400);
		final List<Integer> reported = new ArrayList<>();
		bar.setOnTouchingLetterChangedListener(reported::add);

		// The expected reports trace as follows: y=250 gives 2; y=290 is still letter 2, so
		// nothing new is reported; y=399 gives 3; y=430 lies below the bar and adds nothing; after
		// UP, a new DOWN at y=10 gives 0.
		touch(bar, MotionEvent.ACTION_DOWN, 250);
		touch(bar, MotionEvent.ACTION_MOVE, 290);
		touch(bar, MotionEvent.ACTION_MOVE, 399);
		touch(bar, MotionEvent.ACTION_MOVE, 430);
		touch(bar, MotionEvent.ACTION_UP, 430);
		touch(bar, MotionEvent.ACTION_DOWN, 10);
		assertEquals(Arrays.asList(2, 3, 0), reported);
	}

	private static void touch(MyLetterListView bar, int action, float y) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 15, y, 0));
	}
}
