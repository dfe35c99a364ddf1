/*
 * Builds a padded TextView in code, with no layout file, showing the app name and the package's
 * versionName.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ralreren.hunter.android.R;

/** The app's name and version. */
public class aboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		// If the package info can't be found, the version stays empty and only the label shows.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		text.setText(getString(R.string.app_name) + "\n版本 " + version);
		setContentView(text);
	}
}
