/*
 * Returns the first phone number of the contact on the cursor's current row, or null, through one
 * shared NumberQueryermodel whose state each call overwrites.
 */
package com.ralreren.contact;

import android.content.Context;
import android.database.Cursor;

public class NumberQueryer {
	private static NumberQueryermodel numberquerymodel = new NumberQueryermodel();

	public static String query(Cursor c, Context context) {
		numberquerymodel.onQuery(c, context);
		return numberquerymodel.toArray();
    }
}
