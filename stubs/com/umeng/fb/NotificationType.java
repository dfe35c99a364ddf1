// Stand-in for the Umeng feedback SDK (no registry serves it).
package com.umeng.fb;

/** Stand-in for the Umeng feedback SDK's notification types. */
public enum NotificationType {
	NotificationBar, AlertDialog
}
