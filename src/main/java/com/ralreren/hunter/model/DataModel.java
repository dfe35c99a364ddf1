package com.ralreren.hunter.model;

import android.os.Environment;

/**
 * Values the screens share: where the app keeps its files.
 */
public class DataModel {
	private static DataModel instance = null;

	/** The app's folder on external storage; everything else is under it. */
	public String sdFilePath = Environment.getExternalStorageDirectory().getPath() + "/ralreren/";

	public static synchronized DataModel getInstance() {
		if (instance == null) {
			instance = new DataModel();
		}
		return instance;
	}
}
