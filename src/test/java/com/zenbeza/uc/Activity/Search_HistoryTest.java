/*
 * Opens Search_History from the browser's two history items and reads back each rendered row and
 * the column headers. This is done once for this user's searches and once for the users who gave
 * this user's code as their friend's code.
 */
package com.zenbeza.uc.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Search_HistoryTest extends BackendTest {

	private String rows(Search_History screen) {
		ListView list = screen.findViewById(R.id.lstsearch);
		// The adapter is set only once the history reply has arrived.
		await(() -> list.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.append(((TextView) row.findViewById(R.id.txtid)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.txtmobile)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.txtrate)).getText()).append(';');
		}
		return shown.toString();
	}

	private String header(Search_History screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void searchHistoryListsThisUsersSearches() throws Exception {
		startBackend("search 5551111 03-01-2026 0.05", "search 5552222 03-01-2026 0.09",
				"search 5551111 04-01-2026 0.07");
		login("5551111", "111111");
		BrowserActivity browser = browse();
		Search_History screen = open(browser, R.id.action_search_history, Search_History.class);
		// Only 5551111's two searches appear, in file order, with first columns 1 and 2; the
		// 5552222 search between them is skipped.
		assertEquals("1 03-01-2026 0.05;2 04-01-2026 0.07;", rows(screen));
		assertEquals("DATE", header(screen, R.id.txtsecond));

		server.stop(0);
		open(browser, R.id.action_search_history, Search_History.class);
		// Opening the screen again with the backend stopped ends in the connection toast.
		await(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void referenceHistoryListsReferredUsers() throws Exception {
		startBackend("user 5551111 111111  0 01-01-2026", "user 5552222 222222 111111 2 02-01-2026",
				"user 5553333 333333 999999 2 02-01-2026", "user 5554444 444444 111111 3 03-01-2026");
		login("5551111", "111111");
		Search_History screen = open(browse(), R.id.action_reference_history, Search_History.class);
		// 5552222 and 5554444 name 111111 as their friend's code and show their dollar column;
		// 5553333 names 999999 and is left out.
		assertEquals("1 5552222 2;2 5554444 3;", rows(screen));
		assertEquals("MOBILE NO.", header(screen, R.id.txtsecond));
		assertEquals("DOLLAR", header(screen, R.id.txtthird));
	}
}
