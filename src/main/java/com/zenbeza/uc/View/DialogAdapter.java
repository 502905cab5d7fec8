/*
 * Fills each row of a dialog list with a label from the supplied list and, for five recognized
 * labels, a currency-prefixed amount read from static fields of BrowserActivity. Rows reuse
 * recycled views through a holder stored as the view's tag, and unrecognized labels get an empty
 * value.
 */
package com.zenbeza.uc.View;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenbeza.uc.Activity.BrowserActivity;
import com.zenbeza.uc.Activity.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class DialogAdapter extends ArrayAdapter<String> {

	private Context context;
	private int layoutResId;
	private List<String> list;
	
	public DialogAdapter(Context context, int layoutResId, List<String> list) {
		super(context, layoutResId, list);
		this.context=context;
		this.layoutResId=layoutResId;
		this.list=list;
	}
	
	
	/**
	 * Caches the row's two text views once per inflated row, so recycled rows skip findViewById.
	 */
	private static class Holder{
		TextView textView;
		TextView dialog_text_item_value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		Holder holder;
		// A null convertView means no row is available to recycle, so one is inflated and its
		// holder is attached as the tag; otherwise that earlier tag is read back.
		if (view==null) {
			LayoutInflater inflater=LayoutInflater.from(context);
			view=inflater.inflate(layoutResId, parent, false);
			holder=new Holder();
			holder.textView=view.findViewById(R.id.dialog_text_item);
			holder.dialog_text_item_value=view.findViewById(R.id.dialog_text_item_value);
			view.setTag(holder);
		}
		else {
			holder=(Holder)view.getTag();
		}
		
		holder.textView.setText(list.get(position));
		
		String rs = context.getResources().getString(R.string.Rs);
		
		// Amounts are rounded to four decimals; the format uses a '.' separator so Double.parseDouble can read it back
		if (holder.textView.getText().toString().equalsIgnoreCase("Search Balance")) {
			// Label matching ignores case; for example, 10.256789 formats to "10.2568" and is
			// shown after the currency prefix.
			holder.dialog_text_item_value.setText(rs+Double.parseDouble(new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US)).format(BrowserActivity.totalrate1)));
		}else if(holder.textView.getText().toString().equalsIgnoreCase("Referal Bal")){
			holder.dialog_text_item_value.setText(rs+Double.parseDouble(new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US)).format(BrowserActivity.referalbal)));
		}else if(holder.textView.getText().toString().equalsIgnoreCase("Signup Bonus")){
			// Signup and daily bonus amounts are appended as they are, without rounding.
			holder.dialog_text_item_value.setText(rs+BrowserActivity.signup_rate);
		}else if(holder.textView.getText().toString().equalsIgnoreCase("Daily Bonus")){
			holder.dialog_text_item_value.setText(rs+BrowserActivity.totaldailybonus);
		}else if(holder.textView.getText().toString().equalsIgnoreCase("Grand Total")){
			// Grand Total is ans minus Amount; for example, 12.5 minus 2.25 shows 10.25.
			Double answer1=BrowserActivity.ans;

			Double answer=BrowserActivity.Amount;

			Log.e("ans",""+answer1);
			Log.e("Amount",""+answer);

			Log.e("final",""+(answer1-answer));

			holder.dialog_text_item_value.setText(rs+Double.parseDouble(new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US)).format(answer1-answer)));
		}
		else{
			// Clearing is needed because a recycled row may still hold a previous row's amount.
			holder.dialog_text_item_value.setText("");
		}
		
		
		
		return view;
	}
	
}
