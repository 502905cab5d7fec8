/*
 * Opens Redemption_Detail through the browser's redeem item and checks which submissions append a
 * redemption record to the backend's data file, and which are refused or fail with a message.
 */
package com.zenbeza.uc.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Redemption_DetailTest extends BackendTest {

	private Redemption_Detail redeem() {
		// Going through the menu gives the screen its method extra. The note is filled only after
		// the minimum amount arrives from the backend.
		Redemption_Detail screen = open(browse(), R.id.action_redeem, Redemption_Detail.class);
		TextView note = screen.findViewById(R.id.txtnote);
		await(() -> note.getText().length() > 0);
		assertEquals("*Minimum Redemption Amount is :Rs. 10", note.getText().toString());
		return screen;
	}

	private void submit(Redemption_Detail screen, String number) {
		((EditText) screen.findViewById(R.id.edtmobile)).setText(number);
		screen.findViewById(R.id.btnsubmit).performClick();
	}

	@Test
	@Config(qualifiers = "de")
	public void redemptionIsSentAboveMinimum() throws Exception {
		startBackend("search 5551111 03-01-2026 12.5");
		login("5551111", "111111");
		Redemption_Detail screen = redeem();
		String before = records();

		submit(screen, "");
		assertEquals("Mobile No. can`t be empty", ((EditText) screen.findViewById(R.id.edtmobile)).getError());
		assertEquals(before, records());

		submit(screen, "9990001111");
		await(screen::isFinishing);
		// The whole balance, search 12.5 plus signup 5, is sent. Under the de qualifier the record
		// must still read 17.5 with a point.
		assertTrue(records().endsWith("redemption\t5551111\t9990001111\t17.5\tMobile Recharge\n"));
		assertTrue(ShadowToast.showedToast("Redemption Request Successfully Sent.."));
		assertEquals("Please Wait 24hrs to Recharge", ShadowToast.getTextOfLatestToast());

		// backend down: opening and sending tell the user, the screen stays
		server.stop(0);
		// Counting from zero lets the two waits below tell the failure on opening apart from the
		// failure on sending.
		ShadowToast.reset();
		Redemption_Detail down = Robolectric.buildActivity(Redemption_Detail.class).setup().get();
		await(() -> ShadowToast.shownToastCount() == 1);
		submit(down, "9990001111");
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertFalse(down.isFinishing());
	}

	@Test
	public void redemptionBelowMinimumIsRefused() throws Exception {
		startBackend();
		login("5552222", "222222");
		// With no records added, this user's balance stays under the minimum of 10, so the request
		// never reaches the data file.
		Redemption_Detail screen = redeem();
		String before = records();

		submit(screen, "9990001111");
		assertEquals("Keep minimum 10 Rs. Balance", ShadowToast.getTextOfLatestToast());
		assertEquals(before, records());
	}
}
