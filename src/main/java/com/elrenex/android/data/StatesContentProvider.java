/*
 * Serves rows of the state table through a content-provider interface, with a helper that lists
 * the states of one country. queryStates builds a parameterized filter and hands it to query,
 * which checks the uri against the one registered pattern and then runs the database query.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider for states.
 * 
 */
public class StatesContentProvider extends ContentProviderBase {

	public StatesContentProvider(Context context) {
		super(context);
	}

	@Override
	protected UriMatch[] getUriMatches() {
		UriMatch[] uriMatches = {
				new UriMatch("state", Database.States.STATES_ID),
		};
		return uriMatches;
	}

	/**
	 * Binds the country id as a string argument, so countryId 12 gives selection CountryID = ?
	 * with args {"12"}, sorted by Code.
	 */
	public Cursor queryStates(int countryId) {
		String whereClause = "CountryID = ?";
		return query(Database.States.CONTENT_URI, null, whereClause, new String[] { Integer.toString(countryId) } , "Code");
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.mfp.state";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (sortOrder == null || sortOrder.length() <= 0) {
			sortOrder = "Code ASC";
		}
		switch (_uriMatcher.match(uri)) {
		case Database.States.STATES_ID:
			Cursor cursor = _db.query("state", null, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(_context.getContentResolver(), Database.States.CONTENT_URI);
			return cursor;
		default:
			throw new IllegalArgumentException("unsupported uri: " + uri);
		}
	}

}
