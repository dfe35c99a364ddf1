/*
 * Shows and removes call overlays as start intents command, using the "state" and "incomingNumber"
 * extras. State 0 removes both views. State 1 adds a full-screen phoneView for an incoming number
 * through the WindowManager. State 2 creates a VmcView for a dialed number and removes the
 * incoming view.
 */
package com.ralreren.hunter.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ralreren.hunter.view.VmcView;
import com.ralreren.hunter.view.phoneView;

public class PhoneLisService extends Service {
	private Context context = null;
	private WindowManager wm = null;
	private phoneView mPhoneView = null; // 通话显示
	private VmcView mVmcView = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = getApplicationContext();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String flagNeedUpdateTheme = bundle.getString("needUpdateTheme");
				// Intents marked for a theme update are ignored here.
				if (flagNeedUpdateTheme != null && flagNeedUpdateTheme.equals("yes")) {
					// do nothing
				} else {
					// A missing state defaults to -10, which falls to default and does nothing.
					int state = bundle.getInt("state", -10);

					switch (state) {
					case 0: // 挂断
						removeView();
						removeVmcView();
						break;

					case 1: // 来电
						String phoneNum = bundle.getString("incomingNumber");
						showView(phoneNum);
						break;

					case 2: // 去电
						String callupnum = bundle.getString("incomingNumber");
						showVmcView(callupnum);
						removeView();
						break;

					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A new phoneView replaces mPhoneView on every incoming call. TYPE_SYSTEM_ERROR is a system
	 * window type drawn above application windows, and the view fills the screen in portrait.
	 */
	private void showView(String idString) {
		mPhoneView = new phoneView(context, idString);
		mPhoneView.getNameAndArea(); // 取得名字和地区
		if (!mPhoneView.callView.isShown()) {

			LayoutParams mParams = new LayoutParams();
			mParams.gravity = Gravity.CENTER;
			mParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
			mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			mParams.width = LayoutParams.FILL_PARENT;
			mParams.height = LayoutParams.FILL_PARENT;
			mParams.format = PixelFormat.TRANSLUCENT;
			// 添加View进Window
			getWM().addView(mPhoneView.callView, mParams);
		}

	}

	private void removeView() {
		if (mPhoneView != null)
			mPhoneView.removeView(false);
	}

	/**
	 * this WindowManager used to show some views!!
	 */
	private WindowManager getWM() {
		// Fetched lazily on first use and reused after that.
		if (wm == null)
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm;
	}

	private void showVmcView(String phoneNum) {
		// Only one VmcView exists at a time. Later dials keep it until state 0 clears it.
		if (mVmcView == null) {
			mVmcView = new VmcView(context, phoneNum);
		}
	}

	private void removeVmcView() {
		if (mVmcView != null) {
			mVmcView.removeView(false);
			mVmcView = null;
		}

	}

}
