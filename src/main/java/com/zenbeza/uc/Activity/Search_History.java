/*
 * Shows one of two history lists, chosen by the "searchfor" intent extra: "search" runs
 * userhistory, and "reference" relabels two header columns and runs referencehistory. Each task
 * shows a progress dialog, then POSTs a form built from a value in the "pref" shared preferences
 * to myconnect.url + "jsonfile.php" on a background thread. The reply goes into the shared json
 * field. onPostExecute then copies entries keyed "1" up to the "success" count into requestdata
 * and binds that list to the ListView through an adapter. A banner ad is requested after the task
 * starts.
 */
package com.zenbeza.uc.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_History extends Activity {
    ListView lstsearch;
    TextView txtsecond, txtthird;
    /**
     * One parser serves both tasks; json holds the latest reply, written in doInBackground and
     * read afterwards in onPostExecute on the UI thread.
     */
    private JSONparser jsonparser = new JSONparser();
    private ProgressDialog pd1;
    private JSONObject json, json2;
    /**
     * Rows for the adapter: each map has "id" plus either "phone"/"dollar" or
     * "searchdate"/"searchrate"; rows are appended and never removed here.
     */
    ArrayList<HashMap<String, String>> requestdata = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__history);
        lstsearch = findViewById(R.id.lstsearch);
        txtsecond = findViewById(R.id.txtsecond);
        txtthird = findViewById(R.id.txtthird);
        String intentdata = getIntent().getStringExtra("searchfor");

        // The match ignores case, so "Search" also runs userhistory; any other value starts no
        // task and the list stays empty.
        if (intentdata.equalsIgnoreCase("search")) {
            new userhistory().execute();
        } else if (intentdata.equalsIgnoreCase("reference")) {
            // Reference rows show a phone number and a dollar amount, so the column headers are
            // replaced.
            txtsecond.setText("MOBILE NO.");
            txtthird.setText("DOLLAR");
            new referencehistory().execute();
        }

        AdView mAdView = findViewById(R.id.ad_view);
        // Requests from the emulator are served test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);
    }

    //get data and save
    private String getpreferences(String key) {
        // A missing key yields "0", so a request sends "0" rather than an empty or null value.
        SharedPreferences prefs = getSharedPreferences("pref",
                MODE_PRIVATE);
        return prefs.getString(key, "0");
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Loads the reference list for the stored "mycode" value.
     */
    public class referencehistory extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // "Request_for" selects the server operation; the same endpoint serves both histories.
            param.add(new BasicNameValuePair("Request_for", "referencehistory"));

            Log.e("mycode","" + getpreferences("mycode"));
            param.add(new BasicNameValuePair("mycode", getpreferences("mycode")));
            json = jsonparser.makeHttpRequest(myconnect.url + "jsonfile.php", "POST", param);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null reply is reported as a connection problem and no adapter is set.
            if (json == null) {
                Toast.makeText(getApplicationContext(), "Please check your internet connection", 2000).show();
            } else {
                try {
                    // A missing or non-numeric "success" throws JSONException, which skips the
                    // adapter but still reaches the dismiss below.
                    int success = json.getInt("success");
                    Log.e(":::mobile success ::: ","" + success);
                    // entries are keyed "1".."success"
                    if (success > 0) {
                        // With success = 3 the loop reads objects "1", "2" and "3", giving rows
                        // with id "1" to "3"; zero or a negative count reads nothing.
                        for (int i = 1; i <= success; i++) {
                            JSONObject item = json.getJSONObject(i + "");
                            String phone = item.getString("phone");
                            String dollar = item.getString("dollar");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", "" + i);
                            map.put("phone", phone);
                            map.put("dollar", dollar);
                            requestdata.add(map);

                            Log.e("date", "" + phone);
                            Log.e("rate", "" + dollar);
                        }
                    }
                    // The adapter is set even with no rows, so the list is shown empty rather than
                    // keeping an older adapter.
                    Adapter_referencehistory adap = new Adapter_referencehistory(requestdata, Search_History.this);
                    lstsearch.setAdapter(adap);

                } catch (JSONException e) {
                    Log.e("error", "" + e);
                    e.printStackTrace();
                }
            }
            // Outside the try, so the dialog closes after a null reply, a parse error or success.
            pd1.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // pd1 is one field shared by both tasks, created on the UI thread before the request
            // starts.
            pd1 = new ProgressDialog(Search_History.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd1.setMessage("Loading....");
            pd1.show();
        }
    }

    /**
     * Same flow as referencehistory, but keyed by the stored "mobileno" and reading "date" and
     * "rate" per entry.
     */
    public class userhistory extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("Request_for", "searchhistory"));
            param.add(new BasicNameValuePair("mobile", getpreferences("mobileno")));
            Log.e("searchno",""+getpreferences("mobileno"));
            // Runs off the UI thread; the result is only read after doInBackground returns.
            json = jsonparser.makeHttpRequest(myconnect.url + "jsonfile.php", "POST", param);
            Log.e("json",""+ json);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (json == null) {Toast.makeText(getApplicationContext(), "Please check your internet connection", 2000).show();
            } else {
                try {
                    int success = json.getInt("success");
                    Log.e(":::mobile success ::: ","" + success);
                    // entries are keyed "1".."success"
                    if (success > 0) {
                        // Entries are read by string key, so success = 2 reads "1" and "2"; a
                        // missing key throws and stops the loop, leaving earlier rows in
                        // requestdata.
                        for (int i = 1; i <= success; i++) {
                            JSONObject item = json.getJSONObject(i + "");
                            String searchdate = item.getString("date");
                            String searchrate = item.getString("rate");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", "" + i);
                            map.put("searchdate", searchdate);
                            map.put("searchrate", searchrate);
                            requestdata.add(map);

                            Log.e("date",""+searchdate);
                            Log.e("rate",""+searchrate);
                        }
                    }
                    // Rows use the "searchdate" and "searchrate" keys that this adapter is given.
                    Adapter_searchhistory adap = new Adapter_searchhistory(requestdata , Search_History.this);
                    lstsearch.setAdapter(adap);

                } catch (JSONException e) {
                    Log.e("error",""+e);
                    e.printStackTrace();
                }
            }
            pd1.dismiss();
        }

        @Override
        protected void onPreExecute() {
            pd1 = new ProgressDialog(Search_History.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd1.setMessage("Loading....");
            pd1.show();
        }
    }
}
