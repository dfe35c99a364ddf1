// Stand-in for the Umeng feedback SDK (no registry serves it).
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

/**
 * Stand-in for the Umeng feedback SDK, which no registry serves: it opens a plain feedback screen
 * (FeedbackActivity) and keeps the contact details; it sends nothing.
 */
public class UMFeedbackService {
	static FeedBackListener listener;
	static Map<String, String> contactMap;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	public static void setFeedBackListener(FeedBackListener feedBackListener) {
		listener = feedBackListener;
	}

	public static void setContactMap(Map<String, String> map) {
		contactMap = map;
	}
}
