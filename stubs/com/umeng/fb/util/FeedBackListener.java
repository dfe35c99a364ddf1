// Stand-in for the Umeng feedback SDK (no registry serves it).
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

/** Stand-in for the Umeng feedback SDK's listener: called when its screen opens and on submit. */
public interface FeedBackListener {
	void onResetFB(Activity activity, Map contactMap, Map remarkMap);

	void onSubmitFB(Activity activity);
}
