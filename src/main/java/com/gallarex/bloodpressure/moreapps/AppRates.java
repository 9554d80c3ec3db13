/*
 * Shows a dialog asking the user to rate the app unless a private preference says they already
 * agreed. Agreeing stores that flag and opens the store page for this package. "Later" only closes
 * the dialog, so the next call asks again.
 */
package com.gallarex.bloodpressure.moreapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.gallarex.bloodpressure.R;

/**
 * Asks the user to rate the app until the user has rated it once.
 */
public class AppRates {

	public void rate(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
		if (prefs.getBoolean("rated", false)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is written before the store opens, so every later call returns
						// early.
						prefs.edit().putBoolean("rated", true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton(R.string.rate_later, null)
				.show();
	}
}
