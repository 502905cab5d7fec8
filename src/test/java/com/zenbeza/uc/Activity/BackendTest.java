/*
 * Gives each test a private backend on a free port and points the app's static myconnect.url at
 * it, so the activities' requests land on a data file the test can read back. The helpers log a
 * user in through the same "pref" preferences that BrowserActivity reads, drive the options menu,
 * and poll the main looper until asynchronous work is done.
 */
package com.zenbeza.uc.Activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Runs the app against the backend stand-in, started on a data file of the shipped settings and the given records. */
public abstract class BackendTest {
	HttpServer server;
	Path data;

	void startBackend(String... records) throws Exception {
		data = Files.createTempFile("backend", ".tsv");
		Files.write(data, Files.readAllLines(Paths.get("stubs/backend/data.tsv")));
		for (String record : records)
			Files.writeString(data, record.replace(' ', '\t') + "\n", StandardOpenOption.APPEND);
		server = Backend.start(0, data.toString());
		myconnect.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/AndroidClass/";
	}

	@After
	public void stopBackend() {
		if (server != null)
			server.stop(0);
	}

	String records() throws Exception {
		return Files.readString(data);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	void login(String phone, String code) {
		prefs().edit()
				.putString("mobileno", phone).putString("mycode", code).commit();
	}

	/** BrowserActivity of the logged-in user, once its balances have loaded. */
	BrowserActivity browse() {
		// ans is static and survives earlier tests. The -1 marker makes the wait below end only
		// after this activity's balance task has stored a fresh sum.
		BrowserActivity.ans = -1;
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		await(() -> BrowserActivity.ans >= 0);
		return browser;
	}

	/** The screen that an item of the browser's options menu starts. */
	<T extends android.app.Activity> T open(BrowserActivity browser, int item, Class<T> screen) {
		click(browser, item);
		// Building the screen from the started Intent carries over its extras, such as searchfor
		// or method.
		Intent intent = shadowOf(browser).getNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(BrowserActivity browser, int item) {
		RoboMenu menu = new RoboMenu(browser);
		browser.onCreateOptionsMenu(menu);
		browser.onOptionsItemSelected(menu.findItem(item));
	}

	static void await(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out");
			// Idling runs the tasks posted to the main thread, which is where AsyncTask delivers
			// onPostExecute; the wait fails after ten seconds.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
