/*
 * Static helpers for screens: sending a message broadcast, checking email syntax, placing a call,
 * showing an OK alert, working with date strings and loading images through Picasso. No state is
 * shared between calls; the date methods create a fresh formatter each time.
 */
package com.privanex.rakshakids.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privanex.rakshakids.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CommonUtilities {

	public static final String SENDER_ID = "YOUR_SENDER_ID";
	static final String  EXTRA_MESSAGE = "message";
	private static String TAG = CommonUtilities.class.getSimpleName();
	
	static final String DISPLAY_MESSAGE_ACTION = "com.privanex.rakshakids.DISPLAY_MESSAGE";
	/**
	 * Only receivers registered for DISPLAY_MESSAGE_ACTION get the text, under the EXTRA_MESSAGE
	 * key.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
 
	/**
	 * Null or empty input returns false before the pattern is tried.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)&&Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

			/**
			 * ACTION_CALL starts the call without the dialer; a missing handler shows a toast
			 * instead of throwing.
			 */
			public static void callPhone(  String phone,  Context context) {
		Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
		try {
			context.startActivity(in);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(context, "Couldn't call", Toast.LENGTH_SHORT).show();
		}
	}

	public static void alertbox(String title, String mymessage, Context context)
	{
		new AlertDialog.Builder(context)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){dialog.cancel();}})
		.show();
	}


	/**
	 * Returns times minus time in whole minutes, truncated; e.g. 10:05:30 minus 10:00:00 is 330 s,
	 * so 5. A parse failure is printed and yields 0.
	 */
	public static long getminutesBetweenDates(String times, String time){
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		Date d1 = null;
		Date d2 = null;
		long diff = 0;
		try {
			d1 = format.parse(times);
			d2 = format.parse(time);

			//in milliseconds
			diff = d1.getTime() - d2.getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return  (diff/1000)/60;
	}

	public static String getTimeFormat(Date date){
		// 12-hour clock with marker: 14:05 becomes 02:05 PM.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
		String dateTime = sdf.format(date);
		return dateTime;
	}
	/**
	 * The progress bar is hidden on success and on error; on error the placeholder is loaded
	 * again.
	 */
	public static void loadImage(final Context context, final  ImageView imageView, String url, final ProgressBar progressBar){
		Picasso.with(context).load(url).placeholder(R.drawable.loading_img_dwnld)
				.into(imageView, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						progressBar.setVisibility(View.GONE);
						Picasso.with(context)
								.load(R.drawable.loading_img_dwnld)
								.into(imageView);

					}
				});
	}

}
