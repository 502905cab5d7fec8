/*
 * Checks that the wallet dialog shows each balance the backend computes for the logged-in user,
 * and that a reused row loses its amount.
 */
package com.zenbeza.uc.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.uc.View.DialogAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest extends BackendTest {

	@Test
	public void walletListsBalancesFromBackend() throws Exception {
		// 5552222 names 111111 as its friend's code and has 2 in its dollar column, which becomes
		// 5551111's referral balance. The search worth 7 belongs to 5552222 and is left out.
		startBackend("user 5551111 111111  0 01-01-2026", "user 5552222 222222 111111 2 02-01-2026",
				"search 5551111 03-01-2026 1.23456", "search 5551111 04-01-2026 2", "search 5552222 04-01-2026 7",
				"dailybonus 5551111 1.5", "redemption 5551111 9990001111 3 Recharge");
		login("5551111", "111111");
		BrowserActivity browser = browse();

		click(browser, R.id.action_wallet);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ListAdapter adapter = list.getAdapter();
		String[] shown = new String[adapter.getCount()];
		for (int i = 0; i < shown.length; i++) {
			android.view.View row = adapter.getView(i, null, list);
			shown[i] = ((TextView) row.findViewById(R.id.dialog_text_item)).getText() + "="
					+ ((TextView) row.findViewById(R.id.dialog_text_item_value)).getText();
		}
		// Search is 1.23456 + 2 = 3.23456, shown as 3.2346. The grand total is 3.23456 + 2 + 5 +
		// 1.5 = 11.73456 less the 3 redeemed, giving 8.7346. The signup 5 comes from the shipped
		// settings.
		assertEquals(Arrays.asList("Search Balance=Rs. 3.2346", "Referal Bal=Rs. 2.0", "Signup Bonus=Rs. 5.0",
				"Daily Bonus=Rs. 1.5", "Grand Total=Rs. 8.7346"), Arrays.asList(shown));

		// a recycled row under another label keeps no amount
		android.view.View row = adapter.getView(4, null, list);
		new DialogAdapter(browser, R.layout.dialog_item, Arrays.asList("Other")).getView(0, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.dialog_text_item_value)).getText().toString());
	}
}
