/*
 * Callers such as BrowserActivity's balance task run this off the main thread and treat a null
 * result as a connection failure.
 */
package com.zenbeza.uc.Activity;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/** Sends form-encoded params to the backend and reads its JSON answer; null when either fails. */
public class JSONparser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				// The separator goes only between pairs, so [a=1, b=2] becomes a=1&b=2 and an
				// empty list sends an empty body. A null value makes URLEncoder throw, which also
				// ends in null.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here on an HTTP error status, so those replies also give
			// null.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				answer.write(buf, 0, n);
			in.close();
			return new JSONObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONparser", "" + e);
			return null;
		}
	}
}
