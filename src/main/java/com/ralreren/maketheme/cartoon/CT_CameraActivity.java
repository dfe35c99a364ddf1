/*
 * Reuses the camera flow of CarmerActivity but replaces the hand-off. The photo is decoded at
 * screen scale and stored on the application object together with a camera flag and the display
 * metrics, and then MyDetectActivity is opened.
 */
package com.ralreren.maketheme.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ralreren.hunter.utils.LoadImageFile;
import com.ralreren.maketheme.bighead.CarmerActivity;

/** Takes a photo through the system camera, and hands it to MyDetectActivity through MyApplication. */
public class CT_CameraActivity extends CarmerActivity {
	@Override
	protected void onPhoto(String path) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The photo is sampled down to about the screen's size, so the full-size capture is not
		// held in memory.
		Bitmap bitmap = LoadImageFile.loadimage_EX(path, metric);
		// If decoding fails, nothing is started, and the base class still finishes this activity.
		if (bitmap != null) {
			MyApplication myapp = (MyApplication) getApplication();
			myapp.setBitmap(bitmap);
			myapp.setcamere(true);
			myapp.setDspMetrics(metric);
			startActivity(new Intent(this, MyDetectActivity.class));
		}
	}
}
