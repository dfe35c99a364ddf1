/*
 * Starts PhoneLisService, with its own action string set on an explicit intent, each time this
 * receiver gets a broadcast.
 */
package com.ralreren.hunter.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intentIDLE = new Intent(context, PhoneLisService.class);
		intentIDLE.setAction("com.ralreren.service.PhoneLisService");
		context.startService(intentIDLE);

	}

}
