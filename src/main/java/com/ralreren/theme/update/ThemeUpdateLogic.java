/*
 * Downloads the theme list JSON on a background thread and writes it to the store list file named
 * by getListFile(). On success it broadcasts ACTION_UPDATED within this package, and ThemeActivity
 * listens for that to reload. A failed fetch or write sends nothing and leaves the old file in
 * place.
 */
package com.ralreren.theme.update;

import android.content.Context;
import android.content.Intent;

import com.ralreren.hunter.model.DataModel;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.HttpUtils;
import com.ralreren.hunter.utils.UrlUtils;
import com.ralreren.hunter.utils.mConfig;

import org.json.JSONObject;

/** Fetches the store's theme list from the backend into its local list file. */
public class ThemeUpdateLogic {
	/** Sent when the store's list file has been written anew. */
	public static final String ACTION_UPDATED = "com.ralreren.theme.storeListUpdated";
	private static ThemeUpdateLogic instance = null;

	public static synchronized ThemeUpdateLogic getInstance() {
		if (instance == null) {
			instance = new ThemeUpdateLogic();
		}
		return instance;
	}

	public static String getListFile() {
		return UrlUtils.getLocalList(DataModel.getInstance().sdFilePath + mConfig.PATH_RALREREN_CONFIG, "store", 0);
	}

	public void UpdateAllTheme(Context ctx) {
		// The thread keeps only the application context, so it does not hold on to the calling
		// screen.
		final Context app = ctx.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				JSONObject list = HttpUtils.getJson(UrlUtils.getThemeListUrl());
				if (list != null && FileUtils.writeFile(getListFile(), list.toString())) {
					app.sendBroadcast(new Intent(ACTION_UPDATED).setPackage(app.getPackageName()));
				}
			}
		}.start();
	}
}
