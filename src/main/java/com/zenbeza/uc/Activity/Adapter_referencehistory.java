/*
 * Binds a list of string maps to list rows, one row per map, filling three text views from each
 * map's "id", "phone" and "dollar" entries. The constructor has to run first because it sets the
 * shared inflater that getView uses for every row that isn't recycled.
 */
package com.zenbeza.uc.Activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_referencehistory extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> requestdata;
	/**
	 * This is static, so all instances share it, and each constructor call replaces it with the
	 * inflater of its own activity.
	 */
	private static LayoutInflater inflater = null;

	public Adapter_referencehistory(
			ArrayList<HashMap<String, String>> requestdata, Activity activity) {
		this.requestdata = requestdata;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return requestdata.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a fresh row is inflated, because a recycled convertView already holds the three
		// text views and just needs refilling.
		if (convertView == null)
			vi = inflater.inflate(R.layout.reference_history_format, null);
		// A key missing from the map gives null, and that null is passed straight to setText.
		HashMap<String, String> ans = requestdata.get(position);
		String id = ans.get("id");
		String phone = ans.get("phone");
		String dollar = ans.get("dollar");
		TextView txtid = vi.findViewById(R.id.txtid);
		TextView txtmobile = vi.findViewById(R.id.txtmobile);
		TextView txtrate = vi.findViewById(R.id.txtrate);

		txtid.setText(id);
		txtmobile.setText(phone);
		txtrate.setText(dollar);

		return vi;
	}

}
