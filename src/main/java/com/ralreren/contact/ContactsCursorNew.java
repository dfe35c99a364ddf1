/*
 * Queries the content resolver for every row and column at ContactContentUri.getUri(), with no
 * filter or sort; getContactContentUri is the protected hook supplying that URI.
 */
package com.ralreren.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class ContactsCursorNew {
	protected Cursor onGetContacts(Context context){
        return context.getContentResolver().query(
                getContactContentUri(),
                null,
                null,
                null,
                null);
    }
	
	protected Uri getContactContentUri(){
        return ContactContentUri.getUri();
    }
}
