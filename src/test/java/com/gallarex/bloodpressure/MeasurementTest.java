/*
 * Drives the measurement on StartActivity with real touch events and the main looper's virtual
 * clock. The tests press start, hold the finger sensor, and check the counting diastolic value,
 * the heart animation, the vibration, the interstitial and the result screen. The ad stubs are
 * observed only through their log lines.
 */
package com.gallarex.bloodpressure;

import static com.gallarex.bloodpressure.StartActivityTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own fully set-up activity.
	 */
	private final StartActivity activity = StartActivityTest.start();

	// Goes through the window, which sends the release only to a view that took the press.
	static void touch(View view, int action) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Aims one pixel inside the view's top-left corner, in window coordinates, which is what
		// the root view dispatches by.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
	}

	static int image(ImageView view) {
		// Returns the resource id the current drawable came from, so tests can compare images by
		// id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void seconds(int seconds) {
		// Moves the looper's virtual clock forward and runs every delayed task that falls due in
		// that span, without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static int shown() {
		// The interstitial stub logs one line under this tag per show, so the count equals the
		// number of shows.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private static int number(View view, int from, int to) {
		int value = Integer.parseInt(((TextView) view).getText().toString());
		// The upper bound is exclusive: the range 35-185 accepts 35 through 184.
		assertTrue(value + " in " + from + "-" + to, value >= from && value < to);
		return value;
	}

	private String dia() {
		return activity.dia.getText().toString();
	}

	@Test
	public void holdingTheFingerRunsToTheResult() {
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		// The banner has loaded exactly once during setup.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		activity.start.performClick();
		assertEquals("0", dia());
		touch(activity.finger, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.wh2, image(activity.finger));

		List<Integer> values = new ArrayList<Integer>();
		for (int s = 0; s < 11; s++) {
			seconds(1);
			// The reading at s == 5 is left out. That leaves ten values: indexes 0-4 come from
			// seconds 0-4, and indexes 5-9 from seconds 6-10.
			if (s != 5) {
				values.add(number(activity.dia, 35, 185));
			}
			// From the seventh tick on, the heart is visible and animating, and the last vibration
			// lasted 150 ms.
			if (s > 5) {
				assertEquals(1f, activity.heart.getAlpha(), 0);
				assertTrue(activity.opacity_ch.hasStarted());
				assertEquals(150, vibrator.getMilliseconds());
			}
		}
		for (int i = 1; i < values.size(); i++) {
			// Indexes 1-4 must each rise. From index 5 on, each must fall, so index 5 (second 6)
			// must be below index 4 (second 4).
			assertTrue(values.toString(), i < 5 ? values.get(i) > values.get(i - 1) : values.get(i) < values.get(i - 1));
		}
		// One more second ends the run: the wait text replaces the number, the heart hides, and a
		// 550 ms vibration fires.
		seconds(1);
		assertEquals(activity.getString(R.string.wait), dia());
		assertEquals(0f, activity.heart.getAlpha(), 0);
		assertEquals(550, vibrator.getMilliseconds());

		// Two seconds later the interstitial has been shown once and the result screen has been
		// opened. Its values are checked against the ranges that ResultActivity draws from.
		seconds(2);
		assertEquals(1, shown());
		ResultActivity result = open(activity, ResultActivity.class);
		number(result.findViewById(R.id.SYS), 110, 130);
		number(result.findViewById(R.id.DIA), 70, 85);
		number(result.findViewById(R.id.PULSE), 60, 90);
	}

	@Test
	public void releasingEarlyCancelsAndShowsZero() {
		activity.start.performClick();
		touch(activity.finger, MotionEvent.ACTION_DOWN);
		// Releasing after 8 of the 11 seconds resets the sensor image and the heart. Then 15 more
		// seconds pass to prove that no delayed step still goes on to the result.
		seconds(8);
		touch(activity.finger, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.wh1, image(activity.finger));
		assertEquals(0f, activity.heart.getAlpha(), 0);
		seconds(15);
		assertEquals("0", dia());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void touchBeforeStartDoesNothing() {
		touch(activity.finger, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.wh1, image(activity.finger));
		seconds(15);
		touch(activity.finger, MotionEvent.ACTION_UP);
		// Without start, the diastolic text stays empty rather than showing the "0" that start
		// sets.
		assertEquals("", dia());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void interstitialShowsOnStartFromTheSecondLaunch() {
		// The first start click shows nothing, while a second activity's click does. So whatever
		// counts launches survives from one activity instance to the next.
		activity.start.performClick();
		assertEquals(0, shown());
		StartActivityTest.start().start.performClick();
		assertEquals(1, shown());
	}
}
