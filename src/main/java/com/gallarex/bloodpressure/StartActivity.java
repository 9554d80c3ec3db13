/*
 * Runs the main screen: after Start is tapped, holding a finger on the pad shows a chain of random
 * numbers with heart flashes and vibration, then opens ResultActivity. Three CountDownTimers are
 * chained: timer counts values up for six seconds, its onFinish starts timer2, which counts them
 * down, and timer2's onFinish starts timer3, which opens ResultActivity two seconds later. Lifting
 * the finger cancels only the first two. onCreate also shows once the Question Splash left in
 * QUESTION, counts launches in SharedPreferences and loads the banner and interstitial ads, whose
 * display that count gates.
 */
package com.gallarex.bloodpressure;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.gallarex.bloodpressure.moreapps.AppRates;
import com.gallarex.bloodpressure.moreapps.Question;

public class StartActivity extends Activity implements View.OnClickListener{

	ImageView finger, heart, start, info, instr;
	InterstitialAd mInterstitialAd;
	TextView sys, dia, pulse;
	/**
	 * timer and timer2 reach the next timer only from onFinish, so all three must be assigned in
	 * onCreate before the first press can start timer.
	 */
	CountDownTimer timer, timer2, timer3;
	/**
	 * Shared scratch value for setAlpha; it is only ever 0 or 1, and the finger handler tests
	 * dia's alpha against exactly 1.
	 */
	float alpha;
	ProgressDialog pd;
	Vibrator vibro;
	Animation opacity_ch;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private PublisherInterstitialAd adInterstitial = null;
	double value;
	String str_value;
	/**
	 * Launch total stored before this launch, so 0 on the first run; onClick uses it to gate the
	 * interstitial.
	 */
	int contador = 0;
	/**
	 * Set by Splash's download callback and cleared once its dialog is shown, so each fetched
	 * question appears at most once.
	 */
	public static Question QUESTION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		prefs = getSharedPreferences("contador", MODE_PRIVATE);
		editor = prefs.edit();

		sys = findViewById(R.id.SYS);
		dia = findViewById(R.id.DIA);
		pulse = findViewById(R.id.PULSE);

		heart = findViewById(R.id.HEART);

		AppRates rate = new AppRates();
		rate.rate(this);

		// A question arriving after this check stays in QUESTION and is shown the next time this
		// activity is created.
		if(QUESTION!=null) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_layout);
			TextView textview = dialog.findViewById(R.id.tvMessage);
			textview.setText(QUESTION.getQuestion());
			final String url = QUESTION.getUrl();
			Button b	= dialog.findViewById(R.id.btnOK);
			b.setText(QUESTION.getYes());
			// Yes opens the question's URL with whatever app handles ACTION_VIEW, then closes the
			// dialog.
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
					dialog.dismiss();
				} });

			Button b2=dialog.findViewById(R.id.btnOpenDir);
			b2.setText(QUESTION.getNo());
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				} });
			dialog.show();
			QUESTION = null;
		}

		// All readouts start hidden; only the Start button makes dia visible, which arms the
		// finger pad.
		alpha = 0;
		heart.setAlpha(alpha);
		sys.setAlpha(alpha);
		dia.setAlpha(alpha);
		pulse.setAlpha(alpha);

		Typeface tf = Typeface.createFromAsset(getAssets(), "ds.ttf");
		sys.setTypeface(tf);
		dia.setTypeface(tf);
		pulse.setTypeface(tf);

		// Not cancelable by the user; timer3 cancels it, and the finger handler skips its reset
		// while it is showing.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.cal));
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);

		//********************************************ADS******************************************************//
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Reads the old total and saves total+1, e.g. a stored 4 leaves contador at 4 and saves 5;
		// commit writes synchronously.
		contador = prefs.getInt("total", 0);
		editor.putInt("total", contador + 1);
		editor.putInt("idName", 12);
		editor.commit();

		// The first interstitial loads here; requestNewInterstitial loads the next after each
		// show.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads_intersitials));
		AdRequest adRequestI = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequestI);

		vibro = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		//********************************************TIMER INICIAL******************************************************//
		timer = new CountDownTimer(6000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (millisUntilFinished/1000 == 5)
				{
					value = 35 + Math.random() * 10;
					str_value = Integer.toString((int) value);
					dia.setText(str_value);
				}
				else if(millisUntilFinished/1000 == 4)
				{
					value = 75 + Math.random() * 10;
					str_value = Integer.toString((int) value);
					dia.setText(str_value);
				}
				else if(millisUntilFinished/1000 == 3)
				{
					value = 115 + Math.random() * 10;
					str_value = Integer.toString((int) value);
					dia.setText(str_value);
				}
				else if(millisUntilFinished/1000 == 2)
				{
					value = 155 + Math.random() * 10;
					str_value = Integer.toString((int) value);
					dia.setText(str_value);
				}
				else if(millisUntilFinished/1000 == 1)
				{
					value = 175 + Math.random() * 10;
					str_value = Integer.toString((int) value);
					dia.setText(str_value);
				}
			}


			@Override
			public void onFinish() {

				// Reached only if the finger stayed down the full six seconds, since ACTION_UP
				// cancels timer.
				timer2.start();
			}};
			//********************************************TIMER FINAL******************************************************//
			timer2 = new CountDownTimer(6000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					if(millisUntilFinished/1000 == 5)
					{
						value = 155 + Math.random() * 10;
						str_value = Integer.toString((int) value);
						dia.setText(str_value);
						alpha = 1;
						heart.setAlpha(alpha);
						// opacity_ch is loaded at the end of onCreate, before any touch can start
						// the timers, so it is set here.
						heart.startAnimation(opacity_ch);
						vibro.vibrate(150);
					}
					else if(millisUntilFinished/1000 == 4)
					{
						heart.clearAnimation();
						value = 135 + Math.random() * 10;
						str_value = Integer.toString((int) value);
						dia.setText(str_value);
						alpha = 1;
						heart.setAlpha(alpha);
						heart.startAnimation(opacity_ch);
						vibro.vibrate(150);
					}
					else if(millisUntilFinished/1000 == 3)
					{
						heart.clearAnimation();
						value = 115 + Math.random() * 10;
						str_value = Integer.toString((int) value);
						dia.setText(str_value);
						alpha = 1;
						heart.setAlpha(alpha);
						heart.startAnimation(opacity_ch);
						vibro.vibrate(150);
					}
					else if(millisUntilFinished/1000 == 2)
					{
						heart.clearAnimation();
						value = 85 + Math.random() * 10;
						str_value = Integer.toString((int) value);
						dia.setText(str_value);
						alpha = 1;
						heart.setAlpha(alpha);
						heart.startAnimation(opacity_ch);
						vibro.vibrate(150);
					}
					else if(millisUntilFinished/1000 == 1)
					{
						heart.clearAnimation();
						value = 65 + Math.random() * 10;
						str_value = Integer.toString((int) value);
						dia.setText(str_value);
						alpha = 1;
						heart.setAlpha(alpha);
						heart.startAnimation(opacity_ch);
						vibro.vibrate(150);
					}
				}

				@Override
				public void onFinish()
				{
					// From here on lifting the finger stops nothing, as no touch handler cancels
					// timer3.
					vibro.vibrate(550);
					dia.setText(getString(R.string.wait));
					alpha = 0;
					heart.setAlpha(alpha);
					timer3.start();
				} };
				//********************************************TIMER PULSE******************************************************//
				timer3 = new CountDownTimer(2000, 1000) 
				{
					@Override
					public void onTick(long arg0) {

					}
					@Override
					public void onFinish(){

						pd.cancel();
						// Without a loaded interstitial, ResultActivity opens with no ad.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							requestNewInterstitial();
						}
						startActivity(new Intent(StartActivity.this, ResultActivity.class));

						// Hiding dia disarms the pad until Start is tapped again.
						alpha = 0;
						dia.setAlpha(alpha);
					}};
					//********************************************BOTONES******************************************************//
					finger = findViewById(R.id.FINGER);
					finger.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// A press starts a reading only while dia is visible, i.e. after
							// Start; otherwise it is ignored and the image stays unchanged.
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								if (dia.getAlpha()==1)
								{
									finger.setImageResource(R.drawable.wh2);
									timer.start();
								}
							}
							else if (event.getAction() == MotionEvent.ACTION_UP)
							{
								finger.setImageResource(R.drawable.wh1);
								// Both are cancelled whichever phase is running; cancelling one
								// that is idle does nothing.
								timer.cancel();
								timer2.cancel();
								// Skipped while the progress dialog shows; with dia still visible,
								// the heart is hidden and the readout reset to 0.
								if(!pd.isShowing())
								{
									if (dia.getAlpha()==1)
									{
										alpha = 0;
										heart.setAlpha(alpha);
										dia.setText("0");
									}}
							}
							// The finger has no click listener, so it takes the press itself; else
							// the release would never reach it.
							return true;
						}
					});

					start = findViewById(R.id.start);
					start.setOnClickListener(this);
					// Returning false passes the touch on to the click listener, so this and the
					// two handlers below only swap pressed and normal images while onClick does
					// the work.
					start.setOnTouchListener(new View.OnTouchListener() {


						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								start.setImageResource(R.drawable.start1);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP)
							{
								start.setImageResource(R.drawable.start);
							}
							return false;
						}
					});

					info = findViewById(R.id.info);
					info.setOnClickListener(this);
					info.setOnTouchListener(new View.OnTouchListener() {


						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								info.setImageResource(R.drawable.info1);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP)
							{
								info.setImageResource(R.drawable.info);
							}
							return false;
						}
					});

					instr = findViewById(R.id.instruct);
					instr.setOnClickListener(this);
					instr.setOnTouchListener(new View.OnTouchListener() {


						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								instr.setImageResource(R.drawable.instruction1);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP)
							{
								instr.setImageResource(R.drawable.instruction);
							}
							return false;
						}
					});

					opacity_ch = AnimationUtils.loadAnimation(this, R.anim.opasity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Start shows dia, which arms the finger pad, hides the heart and resets the readout to 0.
		if (v.getId() == R.id.start)
		{
			alpha = 1;
			dia.setAlpha(alpha);
			alpha = 0;
			heart.setAlpha(alpha);
			dia.setText("0");
			// contador 0, 5, 10 and so on skip the ad; 1-4, 6-9 and so on show one if loaded.
			if (contador%5 != 0)
			{
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					requestNewInterstitial();
				}
			}
		}
		else if(v.getId() == R.id.info)
			startActivity(new Intent(StartActivity.this, MoreApps.class));
		else if (v.getId() == R.id.instruct)
			startActivity(new Intent(StartActivity.this, InstructionActivity.class));
	}

	/**
	 * Loads a fresh request into the same InterstitialAd so another ad is ready for the next show.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH")
		.build();

		mInterstitialAd.loadAd(adRequest);
	}
}
