/*
 * Drives registration in Reg against the backend in several cases: a new number with a friend's
 * code, a blank number, a number the backend already knows, an already registered device, and a
 * backend or network that is down. Success is read from the saved preferences, the data file and
 * the BrowserActivity that Reg starts as it finishes.
 */
package com.zenbeza.uc.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegTest extends BackendTest {

	private Reg start() {
		Reg reg = Robolectric.buildActivity(Reg.class).setup().get();
		// Waiting for referece_rate means Reg's startup request has returned before the test types
		// anything.
		await(() -> reg.referece_rate != null);
		return reg;
	}

	private void register(Reg reg, String phone, String friendsCode) {
		((EditText) reg.findViewById(R.id.editText1)).setText(phone);
		((EditText) reg.findViewById(R.id.edtreferalcode)).setText(friendsCode);
		reg.findViewById(R.id.button1).performClick();
	}

	@Test
	public void registersWithFriendsCodeAndOpensBrowser() throws Exception {
		startBackend();
		Reg reg = start();
		register(reg, "5551234", "424242");
		await(reg::isFinishing);

		String code = prefs().getString("mycode", "");
		assertEquals(6, code.length());
		assertEquals("5551234", prefs().getString("mobileno", ""));
		// The record holds the phone, the generated code, the friend's code, the dollar value and
		// a date, tab-separated.
		assertTrue(records().contains("user\t5551234\t" + code + "\t424242\t2\t"));
		assertEquals(BrowserActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationErrorPaths() throws Exception {
		startBackend("user 5550000 111111  0 01-01-2026");
		Reg reg = start();

		String before = records();
		register(reg, " ", "");
		assertEquals("Enter Number", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		assertEquals(before, records());

		register(reg, "5550000", "");
		await(reg::isFinishing);
		// The backend answers a known number with its stored code, which Reg keeps instead of a
		// new one. The count of "user" in the file stays at one, so no second record was added.
		assertEquals("111111", prefs().getString("mycode", ""));
		assertEquals(1, records().split("user").length - 1);

		// registered: straight to the browser
		Reg again = Robolectric.buildActivity(Reg.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(BrowserActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// backend down: a registration is not kept, and Reg closes at start
		prefs().edit().remove("mobileno").commit();
		// Removing mobileno makes Reg stay open again. start() runs before the server stops, so
		// its startup request still succeeds.
		Reg next = start();
		server.stop(0);
		register(next, "5553333", "");
		await(() -> "Internet Connection Error".equals(ShadowToast.getTextOfLatestToast()));
		// "0" is the default value, so no number was saved after the failed request.
		assertEquals("0", prefs().getString("mobileno", "0"));
		Reg down = Robolectric.buildActivity(Reg.class).setup().get();
		await(down::isFinishing);
		assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Reg offline = Robolectric.buildActivity(Reg.class).setup().get();
		await(offline::isFinishing);
		assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
	}
}
