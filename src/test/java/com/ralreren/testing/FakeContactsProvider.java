/*
 * Serves contact and phone rows from a static in-memory SQLite database registered under the
 * contacts authority. install must run before add or any query, and writes through the provider
 * change nothing.
 */
package com.ralreren.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** Test data: the phone's contacts, which Robolectric does not provide, in an in-memory table. */
public class FakeContactsProvider extends ContentProvider {
	private static SQLiteDatabase db;

	/**
	 * Each call creates a new database and registers the provider again, dropping earlier rows.
	 */
	public static void install() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE phones (contact_id INTEGER, display_name TEXT, data1 TEXT)");
		Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Stores has_phone_number as 1 with a phone row when a number is given, or as 0 with no phone
	 * row for null; returns the contact row id.
	 */
	public static long add(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("has_phone_number", number == null ? 0 : 1);
		long id = db.insert("contacts", null, v);
		if (number != null) {
			v = new ContentValues();
			v.put("contact_id", id);
			v.put("display_name", name);
			v.put("data1", number);
			db.insert("phones", null, v);
		}
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// A phone lookup matches the number exactly against data1. Other URIs go to phones when
		// the path ends in phones and to contacts otherwise, using the caller's selection.
		if (uri.getPath().startsWith("/phone_lookup/")) {
			return db.query("phones", projection, "data1 = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		String table = uri.getPath().endsWith("phones") ? "phones" : "contacts";
		return db.query(table, projection, selection, args, null, null, sort);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
