/*
 * Looks up the display name the phone's contacts hold for a number, through the contacts
 * provider's phone-lookup filter, and returns the "未知" placeholder when there is no match or no
 * cursor.
 */
package com.ralreren.hunter.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class GetPhoneNameUtils {
	/** The name of the phone's contact with this number, or "未知". */
	public static String getNameByPhone(String number, Context ctx) {
		String name = null;
		// The number is URI-encoded and appended to the lookup path, and only DISPLAY_NAME is
		// projected, so column 0 is the name.
		Cursor c = ctx.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		// A null cursor, or one with no rows, leaves name null, which becomes the placeholder
		// below.
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name != null ? name : "未知";
	}
}
