/*
 * Shows the caller's number and area in a small window over every other app, at the top centre of
 * the screen. The area comes from NativeManager's address database, which is opened, queried and
 * closed in the constructor, and the window is added at once. removeView takes the window away.
 */
package com.ralreren.hunter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.hunter.demo.NativeManager;

/** A small overlay with the number's area, shown at once. */
public class VmcView {
	private final TextView view;
	private final WindowManager wm;

	public VmcView(Context context, String number) {
		NativeManager nm = new NativeManager(context);
		long handle = nm.vmcOpenAddrDb();
		String area = nm.vmcGetAddr(handle, number);
		nm.vmcCloseAddrDb(handle);
		view = new TextView(context);
		// Any '@' in the area text is shown as a space.
		view.setText(number + "  " + area.replace('@', ' '));
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xCC263238);
		view.setPadding(16, 8, 16, 8);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		// The window takes neither focus nor touches, so keys and taps go to whatever is beneath
		// it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(view, params);
	}

	/** Takes the overlay off the screen. */
	public void removeView(boolean animate) {
		// The view is removed only while it is still attached, because WindowManager.removeView
		// throws for a view it does not hold.
		if (view.getParent() != null) {
			wm.removeView(view);
		}
	}
}
