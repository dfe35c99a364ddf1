/*
 * Static entry point that returns a cursor over the contacts URI through one shared
 * ContactsCursorNew.
 */
package com.ralreren.contact;

import android.content.Context;
import android.database.Cursor;

public class ContactsCursor {
	private static ContactsCursorNew contactcursor = new ContactsCursorNew();
	public static Cursor getContacts(Context context) {
		return contactcursor.onGetContacts(context);
	}

}
