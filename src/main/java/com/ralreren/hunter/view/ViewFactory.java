/*
 * Makes a plain ImageView for the given context.
 */
package com.ralreren.hunter.view;

import android.content.Context;
import android.widget.ImageView;

public class ViewFactory {
	public static ImageView getImageView(Context ctx) {
		return new ImageView(ctx);
	}
}
