/*
 * Lets the user request a redemption. On start it asks the server for the minimum redemption
 * amount and shows it. The submit button sends a redemption request only if BrowserActivity.ans is
 * at least that minimum and a mobile number has been entered. Both server calls go through
 * JSONparser to jsonfile.php, with the "Request_for" parameter choosing the call, and each shows a
 * progress dialog while it runs. The minimum is held in redemptionamt, which stays "0" until the
 * first call succeeds, so a tap before then passes the check for any value of zero or more.
 */
package com.zenbeza.uc.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Redemption_Detail extends Activity {
	Button btnsubmit;
	EditText edtmobile;
	String method;
	/**
	 * The minimum is kept as text from the server, and the click handler parses it with
	 * Double.parseDouble, so it must hold a number.
	 */
	String redemptionamt = "0";
	TextView txtnote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redemption__detail);
		btnsubmit = findViewById(R.id.btnsubmit);
		txtnote = findViewById(R.id.txtnote);
		edtmobile = findViewById(R.id.edtmobile);
		// Passed in the intent extra "method" and sent unchanged as the request's method
		// parameter.
		method = getIntent().getStringExtra("method");
		new redemptionamt().execute();
		AdView mAdView = findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, with a minimum of "50", ans 49.5 shows the toast and ans 50.0 goes
				// on to the mobile-number check.
				if (BrowserActivity.ans >= Double.parseDouble(redemptionamt)) {

					if (isEmpty(edtmobile)) {
						edtmobile.requestFocus();
						edtmobile.setError("Mobile No. can`t be empty");
					} else {
						edtmobile.setError(null);
						new insertredemption().execute();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Keep minimum " + redemptionamt + " Rs. Balance",
							2000).show();
				}

			}

		});

	}

	/**
	 * Returns true when the text is empty after trimming, so a field holding only spaces counts as
	 * empty.
	 */
	private boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else
			return true;
	}

	/**
	 * Reads from the "pref" file that Reg also writes "mobileno" into, and a missing key returns
	 * "0".
	 */
	private String getpreferences(String key) {
		SharedPreferences pref;
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		return pref.getString(key, "0");
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.redemption__detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public class redemptionamt extends AsyncTask<Void, Integer, Void> {
		ProgressDialog pd;
		JSONparser jsonparser = new JSONparser();
		private JSONObject json;

		@Override
		@SuppressWarnings("deprecation")
		protected void onPreExecute() {

			pd = new ProgressDialog(Redemption_Detail.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Loading....");
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("Request_for", "redemptionamt"));
			json = jsonparser.makeHttpRequest(myconnect.url + "jsonfile.php", "POST", param);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (json == null) {
				Toast.makeText(getApplicationContext(),
						"Please check your internet connection", 2000).show();
				pd.dismiss();
				return;
			}
			try {
				int success=json.getInt("success");
				if (success > 0) {
					
					// The loop runs once, reading the object under key "1", whose "amount" becomes
					// the minimum.
					for (int i = 1; i <= 1; i++) {
						JSONObject json1 = json.getJSONObject(String.valueOf(i));
						redemptionamt = json1.getString("amount");
						Log.e("redemptionamt", redemptionamt);
					}
				}
				// This runs even when success is 0 or less, and then shows the current value,
				// which starts as "0". A JSONException skips it and leaves the note unchanged.
				txtnote.setText("*Minimum Redemption Amount is :Rs. " + redemptionamt);
			} catch (JSONException e) {
				Log.e("errorin", "" + e);
				e.printStackTrace();
			}
			// The dialog is closed after a parse error as well as after normal parsing.
			pd.dismiss();
		}
	}

	public class insertredemption extends AsyncTask<Void, Integer, Void> {
		ProgressDialog pd1;
		JSONObject jsondaily;
		private JSONparser jsondailybonus = new JSONparser();

		@Override
		@SuppressWarnings("deprecation")
		protected void onPreExecute() {

			pd1 = new ProgressDialog(Redemption_Detail.this, ProgressDialog.THEME_HOLO_LIGHT);
			pd1.setMessage("Loading....");
			pd1.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("Request_for",
					"insert_redemption_detail"));
			// This is the user's own number saved at registration, or "0" if none was saved.
			param.add(new BasicNameValuePair("phone", getpreferences("mobileno")));
			param.add(new BasicNameValuePair("redemption_number", edtmobile
					.getText().toString()));
			// Rounds ans to at most four decimals with '.' as the separator, then parses it back
			// so the sent text is in Double's form. For example, 12.345678 becomes "12.3457", and
			// 5 becomes "5" and then "5.0".
			param.add(new BasicNameValuePair("amount", ""
					+ Double.parseDouble(new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US))
							.format(BrowserActivity.ans))));
			param.add(new BasicNameValuePair("method", method));
			jsondaily = jsondailybonus
					.makeHttpRequest(myconnect.url + "jsonfile.php",
							"POST", param);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (jsondaily == null) {
				Toast.makeText(getApplicationContext(),
						"Please check your internet connection", 2000).show();
				pd1.dismiss();
				return;
			}
			try {
				int success=jsondaily.getInt("success");
				Log.e(":::mobile success daily ::: ", "" + success);
				// Any nonzero success shows two toasts and closes the screen, while 0 only drops
				// the dialog and leaves the form for another try.
				if (success != 0) {
					Toast.makeText(getApplicationContext(),"Redemption Request Successfully Sent..", 2000).show();
					Toast.makeText(getApplicationContext(),"Please Wait 24hrs to Recharge", 2000).show();
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			pd1.dismiss();
		}
	}
}
