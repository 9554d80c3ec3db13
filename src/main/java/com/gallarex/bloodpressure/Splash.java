/*
 * Shows the splash layout for two seconds and then opens StartActivity, while a question list
 * downloads in the background. onCreate makes the storage folders, deletes the old questions.json
 * and has download() fetch the Spanish or English list by display language. The Volley response is
 * saved to that file and one random entry is put in StartActivity.QUESTION. The fetch and the
 * timer run independently, so the question reaches StartActivity only if the response lands before
 * its onCreate.
 */
package com.gallarex.bloodpressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.gallarex.bloodpressure.moreapps.InputStreamVolleyRequest;
import com.gallarex.bloodpressure.moreapps.Question;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

	final String ROOT = Environment.getExternalStorageDirectory()+File.separator+"blood_presure";
	final String JSON_DIR = ROOT+File.separator+"JSON";
	/**
	 * download() writes to this same path, as onCreate passes JSON_DIR and "questions.json".
	 */
	final String JSON_FILE = JSON_DIR+File.separator+"questions.json";
	// The question server's base address; the system property questions.url points it elsewhere.
	final String SERVER = System.getProperty("questions.url", "https://api.questions.example/data/");
	final String ES_URL = SERVER+"questions_es.json";
	final String EN_URL = SERVER+"questions_en.json";
	/**
	 * Built from the application context, so this static field keeps no activity alive.
	 */
	private static RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		/*
		 * Creating root and JSON dir
		 */
		File file = new File(ROOT);
		if(!file.exists()) {
			file.mkdirs();
		}

		File subFile = new File(JSON_DIR);
		if(!subFile.exists()) {
			subFile.mkdirs();
		}

		// getDisplayLanguage names the language in the default locale, so a Spanish-set device
		// yields "español"; every other language gets the English list.
		if(Locale.getDefault().getDisplayLanguage().equals("español")) {
			File f = new File(JSON_FILE);
			if(f.exists()) {
				f.delete();
			}
			download(ES_URL, "questions.json", JSON_DIR);
		} else {
			File f = new File(JSON_FILE);
			if(f.exists()) {
				f.delete();
			}
			download(EN_URL, "questions.json", JSON_DIR);
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			    try {
		        	// If the thread is interrupted, StartActivity is never opened and the splash stays.
		        	Thread.sleep(2000);
		        	Intent i = new Intent(Splash.this, StartActivity.class);
		        	startActivity(i);
	            	finish();
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
			}
		}).start();	
	}
	
	
	/**
	 * Volley calls the listener after download() has returned, so the caller gets no result;
	 * success writes output/fileName and sets StartActivity.QUESTION.
	 */
	public void download(String url, final String fileName, final String output) {
		InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                    	FileOutputStream outputStream;
                        if (response!=null) {
                        	try {
                        		outputStream = new FileOutputStream(new File(output + "/" + fileName));
                        		outputStream.write(response);
                        		outputStream.close();
                        		
                        		// The body must be a JSON array of objects with id, question,
                        		// question_yes, question_no and question_app; a missing key or
                        		// non-numeric id is caught below, leaving QUESTION unchanged
                        		// though the file is already written.
                        		String text = new String(response, "UTF-8");
                        		JSONArray jres = new JSONArray(text);
                        		Random random = new Random();
                        		// nextInt(n) gives 0..n-1, e.g. 7 entries give 0 to 6; an empty
                        		// array makes nextInt(0) throw, caught by the last catch.
                        		int index = random.nextInt(jres.length());
                        		JSONObject json = jres.getJSONObject(index);
                        		StartActivity.QUESTION = new Question(Integer.parseInt(json.get("id").toString()), json.get("question").toString(), json.get("question_yes").toString(), json.get("question_no").toString(), json.get("question_app").toString());
                        	}catch (JSONException e){
                        		e.printStackTrace();
                        	}catch(IOException io){
                        		io.printStackTrace();
                        	}catch (Exception e) {
								e.printStackTrace();
							}
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// Failures are only logged; the splash still moves on and StartActivity
                    	// shows no question.
                    	error.printStackTrace();
                    }
                }, null);

        // One queue serves every call, so a recreated splash starts no new worker threads.
        if (mRequestQueue == null) {
        	mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        mRequestQueue.add(request);
	}

}
