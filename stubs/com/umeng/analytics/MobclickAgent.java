// Stand-in for the Umeng analytics SDK (no registry serves it).
package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK, which no registry serves: it records nothing. */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
