/*
 * Opens the system chooser with a plain-text share message and finishes at once, so this activity
 * shows no screen of its own while the chooser carries on.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shares a line about the app through the system's chooser. */
public class shareChooseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "我在用来电秀：来电时显示好看的主题和对方的归属地，你也来试试吧！");
		startActivity(Intent.createChooser(send, "分享到"));
		finish();
	}
}
