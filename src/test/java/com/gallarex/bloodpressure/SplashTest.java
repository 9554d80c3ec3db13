/*
 * Checks that the application sets up push on launch. It also checks that Splash fetches the
 * question list for the device language from a local server, saves it to external storage, picks a
 * question, and only then opens StartActivity, after at least 1.9 s. Each call to splash points
 * questions.url at a fresh server. tearDown stops that server and clears the static question, so
 * no state carries into the next test.
 */
package com.gallarex.bloodpressure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gallarex.bloodpressure.moreapps.Question;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import questions.QuestionServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * The path is relative to the working directory; the folder holds one
	 * questions_<language>.json file per language.
	 */
	static final File DATA = new File("stubs/questions/data");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@After
	public void tearDown() {
		server.stop(0);
		StartActivity.QUESTION = null;
	}

	/** Serves dir as the question server, then runs Splash until it opens the next screen. */
	private Intent splash(File dir) throws Exception {
		// A test may call splash more than once (once per language), so any earlier server is
		// stopped first.
		if (server != null) {
			server.stop(0);
		}
		server = QuestionServer.start(dir, 0);
		System.setProperty("questions.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/");
		long started = System.currentTimeMillis();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = null;
		// Runs up to 100 rounds of 50 ms, about 5 s of real time, running posted tasks in each
		// round until Splash starts an activity.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull(next);
		// Splash must keep its screen up for at least 1900 ms of real time, even when the fetch is
		// quick.
		assertTrue(System.currentTimeMillis() - started >= 1900);
		return next;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Where Splash saves the list and MoreApps reads it. */
	static File saved() {
		return new File(Environment.getExternalStorageDirectory(), "blood_presure/JSON/questions.json");
	}

	@Test
	public void appStartsWithPushThenSplashOpensStartActivity() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApp);
		assertEquals(1, ShadowLog.getLogsForTag("OneSignal").size());
		assertEquals(StartActivity.class.getName(), splash(DATA).getComponent().getClassName());
	}

	@Test
	public void fetchesTheListOfTheDeviceLanguage() throws Exception {
		for (String language : new String[] {"es", "en"}) {
			// The default locale decides which file Splash asks for: with "es", questions_es.json
			// must be saved byte for byte.
			Locale.setDefault(new Locale(language));
			splash(DATA);
			String list = read(new File(DATA, "questions_" + language + ".json"));
			assertEquals(list, read(saved()));
			// The chosen question must come from that list; the test looks for it as a quoted JSON
			// string.
			assertTrue(list.contains("\"" + StartActivity.QUESTION.getQuestion() + "\""));
		}
	}

	@Test
	public void emptyListLeavesQuestionAsItWas() throws Exception {
		// An empty array is still saved, but with no entry to choose from, the static question
		// keeps its earlier object.
		Files.write(new File(tmp.getRoot(), "questions_en.json").toPath(), "[]".getBytes());
		Question before = new Question(1, "q", "y", "n", "https://apps.example.com/q");
		StartActivity.QUESTION = before;
		splash(tmp.getRoot());
		assertEquals("[]", read(saved()));
		assertSame(before, StartActivity.QUESTION);
	}
}
