/*
 * Shows a call layout that closes itself when no call is ringing or when a FLAG_CALL_R broadcast
 * arrives. The receiver is registered before the call-state check, so the unregister in onDestroy
 * has a matching registration even when the activity finishes at once.
 */
package com.ralreren.hunter.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ralreren.hunter.utils.mConfig;

public class CallScreenActivity extends Activity  {
	DataReceiver dataReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calltest);
		dataReceiver = new DataReceiver();  
		IntentFilter filter=new IntentFilter();  
		filter.addAction(mConfig.FLAG_CALL_R);  
		registerReceiver(dataReceiver, filter); 
		
		TelephonyManager phoneMgr =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Only the ringing state keeps the activity open; idle and off-hook both finish it
		// immediately.
		if (phoneMgr.getCallState()==TelephonyManager.CALL_STATE_IDLE){
			exitSelf();
		}
		else  if (phoneMgr.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK){
			exitSelf();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dataReceiver);
		super.onDestroy();
	}
	
	private void exitSelf(){
		finish();
	}
	
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			exitSelf();
		}
	}

}
