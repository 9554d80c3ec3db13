/*
 * Tests StartActivity's dialogs, menu, pressed-button images and navigation, along with MoreApps
 * and InstructionActivity, which are reached from it. start builds a fully set-up activity; open
 * turns the last started intent into the next screen after checking its class. MeasurementTest
 * reuses both helpers. The static StartActivity.QUESTION passes a question into the next activity,
 * so tests set it before calling start.
 */
package com.gallarex.bloodpressure;

import static com.gallarex.bloodpressure.MeasurementTest.image;
import static com.gallarex.bloodpressure.MeasurementTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarex.bloodpressure.moreapps.Question;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	static <T extends Activity> T open(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the intent
		// started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(View view) {
		view.performClick();
		// Idling after the click runs anything the click posted, such as the dialog's dismissal.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void questionDialogShowsOnceAndAnswers() {
		StartActivity.QUESTION = new Question(1, "Try it?", "Yes", "No", "https://apps.example.com/a");
		StartActivity activity = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Try it?", text(dialog, R.id.tvMessage));
		assertEquals("Yes", text(dialog, R.id.btnOK));
		assertEquals("No", text(dialog, R.id.btnOpenDir));
		click(dialog.findViewById(R.id.btnOK));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://apps.example.com/a", view.getDataString());
		assertFalse(dialog.isShowing());
		// Answering yes opens the link, closes the dialog and clears QUESTION. The next activity's
		// latest dialog is therefore the rate prompt, which has no tvMessage.
		assertNull(StartActivity.QUESTION);
		start();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage));

		StartActivity.QUESTION = new Question(2, "And this?", "Yes", "No", "https://apps.example.com/b");
		activity = start();
		dialog = ShadowDialog.getLatestDialog();
		// The no button only closes the dialog and starts nothing.
		click(dialog.findViewById(R.id.btnOpenDir));
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rateIsAskedUntilRated() {
		start();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// "Later" closes the dialog without recording anything, so the next activity shows the
		// prompt again.
		click(rate.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(rate.isShowing());

		StartActivity activity = start();
		rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		click(rate.getButton(AlertDialog.BUTTON_POSITIVE));
		// The link is built from the package name.
		assertEquals("market://details?id=com.gallarex.bloodpressure", shadowOf(activity).getNextStartedActivity().getDataString());
		start();
		// Once rated, start shows no new alert, so the latest alert is still the old one.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void optionsMenuHandlesSettings() {
		StartActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		// Selecting the settings item must report that it was handled.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}

	@Test
	public void buttonsSwapToPressedImagesOnTouch() {
		StartActivity activity = start();
		ImageView[] views = {activity.start, activity.info, activity.instr};
		// Each view has a pair of images: normal, then pressed. i ^ 1 swaps 0 with 1, 2 with 3 and
		// 4 with 5, so a DOWN (even i) expects the pressed image and an UP (odd i) expects the
		// normal one.
		int[] images = {R.drawable.start, R.drawable.start1, R.drawable.info, R.drawable.info1, R.drawable.instruction, R.drawable.instruction1};
		for (int i = 0; i < 6; i++) {
			touch(views[i / 2], i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP);
			assertEquals(images[i ^ 1], image(views[i / 2]));
		}
	}

	@Test
	public void infoListsTheSavedApps() throws Exception {
		MoreApps screen = Robolectric.buildActivity(MoreApps.class).setup().get();
		TextView empty = screen.findViewById(R.id.empty);
		// No list has been saved yet, so the empty view shows the no-apps text.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(screen.getString(R.string.no_apps), empty.getText().toString());

		File saved = SplashTest.saved();
		saved.getParentFile().mkdirs();
		// Copying the English list to the saved path lets MoreApps read it without Splash running.
		// The test expects three rows, with the second row linking to the water page.
		Files.copy(new File(SplashTest.DATA, "questions_en.json").toPath(), saved.toPath());
		StartActivity activity = start();
		activity.info.performClick();
		screen = open(activity, MoreApps.class);
		ListView list = screen.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("https://apps.example.com/water", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void instructionButtonOpensInstructions() {
		StartActivity activity = start();
		activity.instr.performClick();
		ViewGroup content = (ViewGroup) open(activity, InstructionActivity.class).findViewById(android.R.id.content);
		// The instruction text must be the first child of the content frame, which is the layout's
		// root view.
		assertEquals(activity.getString(R.string.instruction), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
