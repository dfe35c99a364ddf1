package com.ralreren.hunter.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.ralreren.hunter.data.ThemeListData;
import com.ralreren.hunter.utils.ThemeTools;

/**
 * Values the screens share: where the app keeps its files, the theme list, and which theme the
 * preview shows.
 */
public class DataModel {
	private static DataModel instance = null;

	/** The app's folder on external storage; everything else is under it. */
	public String sdFilePath = Environment.getExternalStorageDirectory().getPath() + "/ralreren/";
	public ThemeListModel tlm = null;
	/** The theme the preview shows, as an index into tlm. */
	public int index = 0;
	/** The list showing tlm, told when it changes; null when none. */
	public BaseAdapter adapter = null;

	public static synchronized DataModel getInstance() {
		if (instance == null) {
			instance = new DataModel();
		}
		return instance;
	}

	public void setTlm(ThemeListModel tlm) {
		this.tlm = tlm;
	}

	public void setIndexAndAdapter(int index, BaseAdapter adapter) {
		this.index = index;
		this.adapter = adapter;
	}

	/** The new theme becomes the current theme, so the next call shows it. */
	public void addOptModel(Context ctx, ThemeListData tld) {
		ThemeTools.setCurrentTheme(tld);
	}

	/** Tells the held list, if any, that the theme list changed. */
	public void addOpModel(Context ctx, ThemeListData tld) {
		final BaseAdapter held = adapter;
		if (held != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					held.notifyDataSetChanged();
				}
			});
		}
	}
}
