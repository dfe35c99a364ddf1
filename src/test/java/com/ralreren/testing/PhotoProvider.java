/*
 * Answers gallery queries under the photos authority, reporting the URI path as the file path.
 */
package com.ralreren.testing;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** Test data: the gallery, answering content://photos/PATH with the file's path in _data. */
public class PhotoProvider extends FakeContactsProvider {
	public static Uri install(String path) {
		Robolectric.setupContentProvider(PhotoProvider.class, "photos");
		return Uri.parse("content://photos" + path);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(new String[] { "_data" });
		// A bare "/" path returns an empty cursor.
		if (uri.getPath().length() > 1) {
			c.addRow(new Object[] { uri.getPath() });
		}
		return c;
	}
}
