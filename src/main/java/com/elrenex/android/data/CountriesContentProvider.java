package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only provider over the country table with one path, code 1. Writes fall through to the base
 * class no-ops.
 */
public class CountriesContentProvider extends ContentProviderBase {

	public CountriesContentProvider(Context context) {
		super(context);
	}

	protected UriMatch[] getUriMatches() {

		return new UriMatch[] { new UriMatch("country", Database.Countries.COUNTRIES_ID) };
	}

	public Cursor queryCountries() {

		return query(Database.Countries.CONTENT_URI, null, null, null,
				"Name");
	}

	@Override
	public String getType(Uri uri) {

		// Returns the same type for every URI without matching, whereas query throws on unknown
		// ones.
		return "vnd.android.cursor.dir/vnd.mfp.country";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		// Applies when no sort order or an empty one is passed.
		String sort = "Name ASC";

		if (sortOrder != null && sortOrder.length() > 0) {

			sort = sortOrder;
		}

		switch (_uriMatcher.match(uri)) {

		case Database.Countries.COUNTRIES_ID:

			cursor = _db.query("country", projection, selection, selectionArgs, null,
					null, sort);

			// set the notifications URI, for when the underlying data defined
			// by the URI changes
			// we'll want to get updated too (provided that the change
			// notification is sent :)
			cursor.setNotificationUri(_context.getContentResolver(),
					Database.Countries.CONTENT_URI);

			break;

		default:

			throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		return cursor;
	}
}
