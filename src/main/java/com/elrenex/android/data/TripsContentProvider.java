/*
 * Reads and writes rows of the trip table through a content-provider interface, with helpers to
 * list trips by name and to remove one trip. Each call matches its uri against two patterns: the
 * whole table, or a single trip with a numeric id. The table form serves queries and inserts, and
 * the single form serves item queries, updates and deletes. Changes notify the content resolver so
 * that observers can refresh, and deleting a trip removes its catches first.
 */
package com.elrenex.android.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider for trips, corresponding to table trip.
 */
public class TripsContentProvider extends ContentProviderBase {

	/**
	 * Context given to the constructor; query, insert, delete and update take the content resolver
	 * from it.
	 */
	private Context _context;

	public TripsContentProvider(Context context) {
		super(context);
		this._context = context;
	}

	@Override
	protected UriMatch[] getUriMatches() {
		UriMatch[] uriMatches = {
				new UriMatch("trip", Database.Trips.TRIPS_ID),
				new UriMatch("trip/#", Database.Trips.TRIP_DETAIL_ID),
		};
		return uriMatches;
	}

	public Cursor queryTrips() {
		return query(Database.Trips.CONTENT_URI, null, null, null , "Name");
	}

	/**
	 * Builds the single-trip uri, so delete takes its id branch and also removes that trip's
	 * catches.
	 */
	public void deleteTrip(int tripId) {
		delete(ContentUris.withAppendedId(Database.Trips.TRIPS_URI, tripId), null, null);
	}

	@Override
	public String getType(Uri uri) {
		switch (_uriMatcher.match(uri)) {
		case Database.Trips.TRIPS_ID:
			return "vnd.android.cursor.dir/vnd.mfp.trip";
		case Database.Trips.TRIP_DETAIL_ID:
			return "vnd.android.cursor.item/vnd.mfp.trip-detail";
		default:
			throw new IllegalArgumentException("Unknown video type: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (sortOrder == null || sortOrder.length() <= 0) {
			sortOrder = "Name ASC";
		}
		switch (_uriMatcher.match(uri)) {
		case Database.Trips.TRIPS_ID:
			Cursor cursor = _db.query("trip", null, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(_context.getContentResolver(), Database.Trips.CONTENT_URI);
			return cursor;
		case Database.Trips.TRIP_DETAIL_ID:
			long tripID = ContentUris.parseId(uri);
			// The id from the uri always restricts the rows, and any caller selection is ANDed in,
			// so id 5 with selection Name = ? gives _id = 5 AND (Name = ?).
			String where = "_id = " + tripID + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			cursor = _db.query("trip", null, where, selectionArgs, null, null, null);
			cursor.setNotificationUri(_context.getContentResolver(), Database.Trips.CONTENT_URI);
			return cursor;
		default:
			throw new IllegalArgumentException("unsupported uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		switch (_uriMatcher.match(uri)) {
		case Database.Trips.TRIPS_ID:
			long rowId = _db.insert("trip", null, initialValues);
			Uri newTripUri = null;
			// SQLite insert returns -1 on failure, and in that case nothing is notified and null
			// is returned.
			if (rowId > -1) {
				newTripUri = ContentUris.withAppendedId(Database.Trips.TRIPS_URI, rowId);
				if (_context != null) {
		            ContentResolver resolver = _context.getContentResolver();
		            if (resolver != null) {
		                resolver.notifyChange(newTripUri, null);
		            }
		        }
			}
			return newTripUri;
		default:
			throw new IllegalArgumentException("unsupported uri: " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		switch (_uriMatcher.match(uri)) {
		// Rows are chosen by the id parsed from the uri, so uri trip/7 first clears Catch rows
		// with TripID = 7 and then the trip row with _id = 7.
		case Database.Trips.TRIP_DETAIL_ID:
			long tripId = ContentUris.parseId(uri);
			// remove the trip's catches before the trip itself
			String whereCondition = "TripID = " + tripId;
			_db.delete("Catch", whereCondition, null);
			whereCondition = "_id = " + tripId;
			int countDeleted = _db.delete("trip", whereCondition, null);
			// Observers are told only when a trip row was actually removed.
			if (countDeleted > 0)
				_context.getContentResolver().notifyChange(uri, null);
			return countDeleted;
		default:
			throw new IllegalArgumentException("unsupported uri: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		switch (_uriMatcher.match(uri)) {
		case Database.Trips.TRIP_DETAIL_ID:
			long tripId = ContentUris.parseId(uri);
			String whereCondition = "_id = " + tripId;
			int countUpdated = _db.update("trip", values, whereCondition, null);
			if (countUpdated > 0)
				_context.getContentResolver().notifyChange(uri, null);
			return countUpdated;
		default:
			throw new IllegalArgumentException("unsupported uri: " + uri);
		}
	}

}
