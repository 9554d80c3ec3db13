/*
 * Reads the question list that was saved to external storage and shows each entry's question text
 * as one row. Tapping a row opens that entry's link with an ACTION_VIEW intent. The file is read
 * only once, in onCreate, so a list saved later appears only when the screen is opened again.
 */
package com.gallarex.bloodpressure;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallarex.bloodpressure.moreapps.Question;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the apps that the question list saved by Splash promotes. A tap opens the app's link.
 */
public class MoreApps extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_apps);

		final List<Question> apps = new ArrayList<Question>();
		List<String> rows = new ArrayList<String>();
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "blood_presure/JSON/questions.json");
			JSONArray jres = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for (int i = 0; i < jres.length(); i++) {
				JSONObject json = jres.getJSONObject(i);
				// If any entry lacks a key or has the wrong type, getInt or getString throws, and
				// the catch then drops the whole list rather than just that entry.
				apps.add(new Question(json.getInt("id"), json.getString("question"), json.getString("question_yes"), json.getString("question_no"), json.getString("question_app")));
				// The rows and apps lists are filled in the same loop step, so index i in one
				// always matches index i in the other.
				rows.add(apps.get(i).getQuestion());
			}
		} catch (Exception e) {
			// No list saved yet, or one that doesn't parse: the empty view says so.
			rows.clear();
		}

		ListView list = findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes apps directly. This works only because each row was
				// added together with its entry.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getUrl())));
			}
		});
	}
}
