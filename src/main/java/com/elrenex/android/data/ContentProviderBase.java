/*
 * Shared setup for the app's providers: construction, and again onCreate, opens a writable
 * database through DbHelper and registers each path returned by the subclass's getUriMatches into
 * _uriMatcher. Subclasses then switch on _uriMatcher codes and use _db in their overrides.
 */
package com.elrenex.android.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Registers each subclass path under the authority "com.elrenex.android" and opens the
 * shared writable database.
 */
public abstract class ContentProviderBase extends ContentProvider {

	protected UriMatcher _uriMatcher;
	protected DbHelper _helper;
	protected SQLiteDatabase _db;
	protected Context _context;

	public ContentProviderBase(Context context) {
		_context = context;
		init();
	}

	protected void finalize() throws Throwable {

		// base class
		super.finalize();
	}

	protected void init() {

		// NO_MATCH makes unregistered URIs match -1, which lands in the subclasses' default
		// branches.
		_uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		_helper = DbHelper.getInstance(_context);

		try {

			_db = _helper.getWritableDatabase();

		} catch (Exception e) {

			// Any failure opening the database stops construction with an Error.
			throw new Error("Unable to get database");
		}

		// subclass hook
		UriMatch[] uriMatches = getUriMatches();

		// add to uri matcher, if matcher are provided at all
		if (uriMatches != null) {

			for (int i = 0; i < uriMatches.length; i++) {

				UriMatch um = uriMatches[i];

				_uriMatcher.addURI("com.elrenex.android", um.Path, um.Code);
			}
		}
	}

	/**
	 * Called during the base constructor, before subclass fields are assigned; returning null
	 * registers no paths.
	 */
	protected abstract UriMatch[] getUriMatches();

	protected static class UriMatch {

		public String Path;
		public int Code;

		protected UriMatch(String path, int code) {
			Path = path;
			Code = code;
		}
	}

	public boolean onCreate() {

		init();

		return true;
	}

	/**
	 * The base delete, insert and update change nothing and return 0 or null.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	public Uri insert(Uri uri, ContentValues values) {

		return null;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}
}
