/*
 * Registers the user's mobile number with the server and then opens BrowserActivity. On create it
 * starts checkkrate, which fetches a rate and, once it gets a reply, starts checkrefrencerate to
 * fetch the referral reward rate. At the same time, an already saved "mobileno" other than "0"
 * skips straight to the browser when a network is up. A button click runs register, which builds a
 * six-digit referral code, posts it with the phone, the friend's code and the reward, and on a
 * readable reply saves the number and moves on. Preferences live in the "pref" file that
 * Redemption_Detail also reads.
 */
package com.zenbeza.uc.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Reg extends Activity implements View.OnClickListener {
	EditText num, edtreferalcode;
	Button btnnum;
	/**
	 * referece_rate stays null until checkrefrencerate parses a reply with success 1, and register
	 * sends it as the reward whenever a friend's code is typed.
	 */
	String referece_rate,rate;
	private JSONObject json,json2;
	JSONObject json1;
	private ProgressDialog pd,pd1;
	private static final String TAG_SUCCESS = "success";
	String success = "";
	JSONparser jParser = new JSONparser();
	Double totalrate1 = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		// permitAll lifts every StrictMode thread check on the main thread, including the ones for
		// disk and network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		this.setTitle("Registration");
		num = findViewById(R.id.editText1);

		btnnum = findViewById(R.id.button1);
		edtreferalcode = findViewById(R.id.edtreferalcode);
		btnnum.setOnClickListener(this);
		// This starts before the registered-user check below, so it still runs when that check
		// sends the user on and finishes this activity.
		new checkkrate().execute();
		Log.e("mobilenpsessioon", getpreferences("mobileno"));
		// Already registered: go straight to the browser
		if (isNetworkAvailable() && !getpreferences("mobileno").equalsIgnoreCase("0")) {
			Intent i = new Intent(Reg.this, BrowserActivity.class);
			startActivity(i);
			finish();
		}

	}

	private void loadsavedpreference() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String contactNo = sp.getString("phone", "");
		if (num.getText().toString().trim().length() != 0) {
			Intent i = new Intent(Reg.this, BrowserActivity.class);
			i.putExtra("phone", contactNo);
			startActivity(i);
			finish();
		}
	}

	private void savepreferences() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("phone", num.getText().toString());
		SavePreferences("mobileno", num.getText().toString());
		ed.commit();
	}

	public class checkkrate extends AsyncTask<Void, Integer, Void> {

		JSONObject jsonreg;
		JSONparser jParser1 = new JSONparser();

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Reg.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Loading....");
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("Request_for", "rate"));

			jsonreg = jParser1.makeHttpRequest(myconnect.url + "jsonfile.php",
					"POST", param);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Connectivity is checked again at completion; no network or no reply shows the error
			// and closes the activity, and checkrefrencerate is then never started.
			if (!isNetworkAvailable() || jsonreg == null) {
				Toast.makeText(getApplicationContext(),
						"Internet Connection Error", 2000).show();
				finish();
			} else {
				try {
					int success = jsonreg.getInt(TAG_SUCCESS);
					Log.e(":::mobile success ::: ", "" + success);

					if (success == 1) {

						// The server wraps the record in an object under key "1".
						json1 = jsonreg.getJSONObject(String.valueOf(1));
						
						rate = json1.getString("rate");
						Log.e("rate", "" + rate);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after any reply, even when success isn't 1 or parsing failed, so the
				// reward rate is fetched whenever the first call got through.
				new checkrefrencerate().execute();
			}

			// finish() may already have run above, so dismissing could meet a detached window;
			// every exception is swallowed and pd is cleared either way.
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (final IllegalArgumentException e) {

			} catch (final Exception e) {

			} finally {
				pd = null;
			}
			Log.e("aa", "aa");

		}
	}

	public class checkrefrencerate extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("Request_for", "reference_rate"));

			json = jParser.makeHttpRequest(myconnect.url + "jsonfile.php",
					"POST", param);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no reply, referece_rate stays null.
			if (json == null) {
				return;
			}
			try {
				int success = json.getInt(TAG_SUCCESS);
				Log.e(":::mobile success ::: ", "" + success);

				if (success == 1) {

					json1 = json.getJSONObject(String.valueOf(1));

					referece_rate = json1.getString("rate");
					Log.e("referece_rate", "" + referece_rate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View arg0) {

		// A number made only of spaces counts as empty, but otherwise the typed text is sent as it
		// is, untrimmed.
		if (num.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "Enter Number",
					Toast.LENGTH_LONG).show();
		} else {

			try {
				new register().execute();

			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), "error " + ex, 1000)
						.show();
			}
		}
	}

	public class register extends AsyncTask<Void, Integer, Void> {

		ProgressDialog pd2;
		JSONObject jsonref;

		@Override
		protected void onPreExecute() {
			pd2 = new ProgressDialog(Reg.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd2.setMessage("Loading....");
			pd2.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			JSONparser jParser = new JSONparser();

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			// Six-digit referral code for this user
			char[] chars1 = "0123456789".toCharArray();
			StringBuilder sb1 = new StringBuilder();
			Random random1 = new Random();

			// Six draws from 0-9 allow leading zeros, for example "042918", and the code is saved
			// as "mycode" before the request is sent.
			for (int i = 0; i < 6; i++) {
				char c1 = chars1[random1.nextInt(chars1.length)];
				sb1.append(c1);
			}
			String random_string = sb1.toString();
			SavePreferences("mycode", random_string);
			// The pattern gives day-month-year followed by a 12-hour time with an AM/PM marker, in
			// the device's default locale.
			String curdate = new SimpleDateFormat("dd-MM-yyyy h:mm a")
					.format(new Date());
			params1.add(new BasicNameValuePair("phone", num.getText()
					.toString()));
			params1.add(new BasicNameValuePair("referal_code", random_string));
			params1.add(new BasicNameValuePair("friends_code", edtreferalcode
					.getText().toString()));

			// An empty friend's code sends a reward of "0", while any other text, even spaces,
			// sends referece_rate.
			if (edtreferalcode.getText().toString().equalsIgnoreCase("")) {
				params1.add(new BasicNameValuePair("dollar", "0"));

			} else {
				params1.add(new BasicNameValuePair("dollar", referece_rate));
			}
	
			params1.add(new BasicNameValuePair("curdate", curdate));
			String urlsend = myconnect.url + "register.php";
			jsonref = jParser.makeHttpRequest(urlsend, "POST", params1);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (jsonref == null) {
				Toast.makeText(getApplicationContext(),
						"Internet Connection Error", 2000).show();
				pd2.dismiss();
				return;
			}
			try {
				int success = jsonref.getInt(TAG_SUCCESS);
				Log.e("abc", "ab=" + success);

				// When success is 0, the reply's referel_code under key "1" replaces the locally
				// generated "mycode"; any other value keeps the local code.
				if (success == 0) {
					String referel_code = jsonref.getJSONObject(
							String.valueOf(1)).getString("referel_code");
					Log.e("referel_codefinal", "code=" + referel_code);
					SavePreferences("mycode", referel_code);
				}

				// This is reached for every success value, and only a JSONException, including a
				// missing key "1" when success is 0, keeps the user on this screen.
				SavePreferences("mobileno", num.getText().toString());
				Intent intent = new Intent(Reg.this, BrowserActivity.class);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				Log.e("errorregister", "" + e);
				e.printStackTrace();
			}
			pd2.dismiss();
		}
	}

	/**
	 * Returns true only when there is an active network that reports itself connected, and false
	 * when there is no active network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Missing keys read as "0", which onCreate treats as not registered.
	 */
	private String getpreferences(String key) {
		SharedPreferences pref;
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		return pref.getString(key, "0");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * commit() writes synchronously, so the value is stored before the next step, such as starting
	 * BrowserActivity, runs.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
