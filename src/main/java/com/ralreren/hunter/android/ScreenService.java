package com.ralreren.hunter.android;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralreren.hunter.utils.mConfig;

/**
 * Keeps the lock screen off while the incoming-call screen shows. On FLAG_SCREEN_R it puts the
 * lock screen back and sends FLAG_CALL_R, on which CallScreenActivity closes.
 */
public class ScreenService extends Service {
	private KeyguardManager.KeyguardLock keyguardLock;

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			keyguardLock.reenableKeyguard();
			sendBroadcast(new Intent(mConfig.FLAG_CALL_R));
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("ralrerenScreenService");
		keyguardLock.disableKeyguard();
		registerReceiver(screenReceiver, new IntentFilter(mConfig.FLAG_SCREEN_R));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
