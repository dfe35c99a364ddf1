package com.ralreren.maketheme.cartoon;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ralreren.hunter.android.LoginService;
import com.ralreren.hunter.utils.mConfig;

/**
 * The application: sets the shared context, starts LoginService, and carries the photo on its way to MyDetectActivity.
 */
public class MyApplication extends Application {
	private Bitmap bitmap;
	private boolean camere;
	private DisplayMetrics dspMetrics;

	@Override
	public void onCreate() {
		super.onCreate();
		mConfig.ralrerenContext = getApplicationContext();
		startService(new Intent(this, LoginService.class));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Whether the photo came from the camera (true) or the gallery (false). */
	public boolean getcamere() {
		return camere;
	}

	public void setcamere(boolean camere) {
		this.camere = camere;
	}

	public DisplayMetrics getDspMetrics() {
		return dspMetrics;
	}

	public void setDspMetrics(DisplayMetrics dspMetrics) {
		this.dspMetrics = dspMetrics;
	}
}
