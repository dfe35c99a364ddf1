package com.ralreren.testing;

import android.os.Environment;

import com.ralreren.hunter.model.DataModel;

import org.robolectric.shadows.ShadowEnvironment;

/** Points the app's shared state at this test's own external storage. */
public class Sandbox {
	public static void reset() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataModel dm = DataModel.getInstance();
		dm.sdFilePath = Environment.getExternalStorageDirectory().getPath() + "/ralreren/";
		dm.setTlm(null);
		dm.setIndexAndAdapter(0, null);
	}
}
