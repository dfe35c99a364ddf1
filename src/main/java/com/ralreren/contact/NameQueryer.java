package com.ralreren.contact;

import android.database.Cursor;

public class NameQueryer {
	protected static final String EMPTY_NAME = "";

	/**
	 * Reads display_name at the cursor's current row. Throws when the column is absent, and may
	 * return null.
	 */
	public static String query(Cursor c) {
		String nameColumn = "display_name";
		String tempName = c.getString(c.getColumnIndexOrThrow(nameColumn));
		return tempName;
    }
    
}
