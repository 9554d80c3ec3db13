/*
 * Walks through the app's screens in Robolectric and prints the visible text of each screen and of
 * any open dialog. It first starts a local question server and puts its address in the
 * questions.url system property, which must happen before any activity is built. The walk then
 * starts from the launcher activity and follows each intent that a screen starts. It ends when a
 * screen starts nothing within its wait, or starts an intent that has no component.
 */
package com.gallarex.bloodpressure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import questions.QuestionServer;

/**
 * Starts the app in Robolectric, its host here: the question server stand-in, the application from
 * the manifest, its launcher activity, then each activity that the app starts in turn, printing
 * what each screen shows. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		int port = QuestionServer.start(SplashTest.DATA, 0).getAddress().getPort();
		System.setProperty("questions.url", "http://127.0.0.1:" + port + "/data/");
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

		// The package manager resolves the activity that the manifest marks as the launcher.
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (next != null && next.getComponent() != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// The host runs the main looper while the screen is up, for up to 3 s or until it opens another.
			for (int i = 0; i < 30 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
				// idle runs the work already posted to the main thread. The 100 ms sleep gives
				// other threads time to post their results.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "");
			// getShownDialogs keeps every dialog shown during the run, so isShowing filters out
			// the ones already closed.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("  dialog:");
					print(dialog.getWindow().getDecorView(), "  ");
				}
			}
		}
	}

	private static void print(View view, String indent) {
		// A hidden or fully transparent view is skipped together with all its children, so only
		// what a user could see gets printed.
		if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
			return;
		}
		// Text views with empty text print nothing. Children keep their parent's indent, so each
		// screen prints as a flat list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
