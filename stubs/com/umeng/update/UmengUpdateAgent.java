// Stand-in for the Umeng update SDK (no registry serves it).
package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update SDK, which no registry serves: it checks for nothing. */
public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
