/*
 * Shows a confirm dialog; the cancel button has no listener and just dismisses it.
 */
package com.ralreren.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks whether to leave the app, and leaves it on yes. */
public class isExitAppDialog {
	public static void showSureDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("退出").setMessage("确定要退出来电秀吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A tab's activity runs inside its parent, so finishing the parent closes
						// the whole tab screen; an activity without a parent finishes itself.
						Activity root = activity.getParent() != null ? activity.getParent() : activity;
						root.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
