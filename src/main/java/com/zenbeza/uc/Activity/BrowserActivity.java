/*
 * Fetches the logged-in user's balances from the backend each time the screen resumes and keeps
 * them in public static fields, so any class can read them without a reference to this activity.
 * The balance task posts the stored phone number, parses the reply's "1" object on the main thread
 * and stores each part plus their sum. The options menu opens the wallet dialog or starts another
 * screen, passing an extra that selects that screen's mode.
 */
package com.zenbeza.uc.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenbeza.uc.View.DialogAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends Activity {
	/**
	 * onPostExecute sets these; ans is search + referal + signup + daily bonus and leaves out
	 * Amount, which holds the reply's "amount" field.
	 */
	public static double totalrate1, referalbal, signup_rate, totaldailybonus, Amount, ans;

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on creation, so the balances are fetched again after
		// the user returns from another screen.
		new balance().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_wallet) {
			List<String> list = Arrays.asList("Search Balance", "Referal Bal",
					"Signup Bonus", "Daily Bonus", "Grand Total");
			new AlertDialog.Builder(this).setTitle(item.getTitle())
					.setAdapter(new DialogAdapter(this, R.layout.dialog_item, list), null)
					.show();
		} else if (id == R.id.action_search_history || id == R.id.action_reference_history) {
			Intent i = new Intent(BrowserActivity.this, Search_History.class);
			// Both history items open the same screen; the extra "search" or "reference" tells it
			// which list to load.
			i.putExtra("searchfor", id == R.id.action_search_history ? "search" : "reference");
			startActivity(i);
		} else if (id == R.id.action_redeem) {
			Intent i = new Intent(BrowserActivity.this, Redemption_Detail.class);
			i.putExtra("method", item.getTitle().toString());
			startActivity(i);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private String getpreferences(String key) {
		SharedPreferences pref;
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		// A missing key yields "0", so a user who never registered sends phone "0".
		return pref.getString(key, "0");
	}

	public class balance extends AsyncTask<Void, Integer, Void> {
		JSONparser jsonparser = new JSONparser();
		JSONObject json;

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("Request_for", "balance"));
			param.add(new BasicNameValuePair("phone", getpreferences("mobileno")));
			json = jsonparser.makeHttpRequest(myconnect.url + "jsonfile.php", "POST", param);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (json == null) {
				Toast.makeText(getApplicationContext(), "Please check your internet connection", 2000).show();
				return;
			}
			try {
				// Keys are read in order, so a missing one throws JSONException partway through.
				// The fields already read stay updated and ans keeps its old value. A null reply
				// above leaves every field as it was.
				JSONObject json1 = json.getJSONObject("1");
				totalrate1 = json1.getDouble("search");
				referalbal = json1.getDouble("referal");
				signup_rate = json1.getDouble("signup");
				totaldailybonus = json1.getDouble("dailybonus");
				Amount = json1.getDouble("amount");
				ans = totalrate1 + referalbal + signup_rate + totaldailybonus;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
