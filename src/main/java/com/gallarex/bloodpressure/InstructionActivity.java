/*
 * Shows one fixed layout when created; it keeps no state and reads nothing from the intent that
 * starts it.
 */
package com.gallarex.bloodpressure;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains how to use the measurement screen.
 */
public class InstructionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
	}
}
