/*
 * Fills three text views with random whole numbers, drawn in a font loaded from the assets.
 */
package com.gallarex.bloodpressure;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Result of the simulated measurement. Like StartActivity, every number comes from Math.random().
 */
public class ResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		Typeface tf = Typeface.createFromAsset(getAssets(), "ds.ttf");
		// Math.random() is below 1, and the cast drops the fraction. So SYS falls in 110 to 129,
		// DIA in 70 to 84 and PULSE in 60 to 89. For example, a random value of 0.99 gives 110 +
		// 19.8, which shows as 129.
		show(R.id.SYS, 110 + Math.random() * 20, tf);
		show(R.id.DIA, 70 + Math.random() * 15, tf);
		show(R.id.PULSE, 60 + Math.random() * 30, tf);
	}

	private void show(int id, double value, Typeface tf) {
		TextView view = findViewById(id);
		view.setTypeface(tf);
		view.setText(Integer.toString((int) value));
	}
}
