package com.ralreren.contact;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The URI of the phone's contacts that ContactsCursorNew queries.
 */
public class ContactContentUri {
	public static Uri getUri() {
		return ContactsContract.Contacts.CONTENT_URI;
	}
}
