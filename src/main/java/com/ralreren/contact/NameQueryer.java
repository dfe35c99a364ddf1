/*
 * Reads the display name from the cursor's current row; the cursor must already be positioned and
 * include that column, or getColumnIndexOrThrow throws.
 */
package com.ralreren.contact;

import android.database.Cursor;
import android.provider.ContactsContract;

public class NameQueryer {
	protected static final String EMPTY_NAME = "";

	public static String query(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
    }
    
}
