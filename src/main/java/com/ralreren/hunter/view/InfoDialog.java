/*
 * Shows a short toast with the given text in the given context.
 */
package com.ralreren.hunter.view;

import android.content.Context;
import android.widget.Toast;

public class InfoDialog {
	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
