/*
 * Reads and writes fishing catch rows in the "Catch" table, both through the provider's URI-based
 * query, insert, update and delete and through direct helper methods on the shared _db from the
 * base class. Each trip can have a defaults row flagged IsDefault = 1 beside its real catches
 * (IsDefault = 0). insert(Catch) stores the catch through the URI insert and then copies most of
 * its values into that trip's defaults row. getCatchesForTrip and getCatch(int) turn rows into
 * Catch objects through the cursor-based getCatch. getDefaultCatch reads the defaults row back.
 */
package com.elrenex.android.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrenex.android.MFPApplication;
import com.elrenex.android.domain.Catch;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CatchesContentProvider extends ContentProviderBase {

	/**
	 * Holds the same context passed to super; it is assigned only after the base constructor
	 * returns, so it is still null while init and getUriMatches run.
	 */
	private Context _context;

	public CatchesContentProvider(Context context) {
		super(context);
		_context = context;
	}

	/**
	 * Maps "Catch" to the whole table and "Catch/#" to one row by id. Called from the base
	 * constructor before this class's fields are set, so it may use only constants.
	 */
	protected UriMatch[] getUriMatches() {
		return new UriMatch[] { new UriMatch("Catch", Database.Catches.CATCHES_ID),
				new UriMatch("Catch/#", Database.Catches.CATCH_DETAIL_ID) };
	}

	/**
	 * Goes through query(Uri, ...) rather than _db, so the cursor gets the change-notification
	 * URI; rows come ordered by date, then time.
	 */
	public Cursor queryCatches() {
		return query(Database.Catches.CONTENT_URI, null, null, null,
				"Date ASC, Time ASC");
	}

	/**
	 * Deletes directly on _db, so unlike insert(Uri, ...) no change notification is sent.
	 */
	public int delete(int catchId) {
		return _db.delete("Catch", "_id = ?",
				new String[] { String.valueOf(catchId) });
	}

	/**
	 * Old defaults for the trip are deleted first, so each call leaves one defaults row from this
	 * path. IsDefault is forced to 1 before getContentValues so the flag reaches the stored row.
	 * Returns the new row's URI, or null if the insert failed.
	 */
	public Uri setCatchDefaults(Catch newDefaults) {
		int tripID = newDefaults.getTripID();

		// remove old defaults
		_db.delete("Catch", "IsDefault = 1 AND TripID = " + tripID, null);

		newDefaults.setIsDefault(1); // override
		ContentValues values = newDefaults.getContentValues();
		// insert
		return insert(Database.Catches.CATCHES_URI, values);
	}

	/**
	 * An id of 0 means the catch has no stored row yet and is inserted; any other id updates that
	 * row.
	 */
	public void saveDefaultCatch(Catch c, int tripID) {
		ContentValues values = c.getContentValues();
		int rowID = c.get_id();
		if (rowID == 0) {
			// insert
			insert(Database.Catches.CATCHES_URI, values);
		} else {
			// update
			Uri catchUri = ContentUris.withAppendedId(
					Database.Catches.CATCHES_URI, rowID);
			// update(Uri, ...) selects the row only by the id appended to the URI; the selection
			// string passed here is not used.
			update(catchUri, values, "_id = " + rowID + " AND TripID = "
					+ tripID, null);
		}
	}
	
	public List<Catch> getCatchesForTrip(int tripID) {
		List<Catch> catches = new ArrayList<Catch>();
		Catch c = null;
		// IsDefault = 0 keeps the trip's defaults row out of the list; no sort order is given.
		Cursor cursor = _db.query("Catch", null, "IsDefault = 0 AND TripID = ? ", new String[] { String.valueOf(tripID) }, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				c = getCatch(cursor);
				catches.add(c);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return catches;
	}

	/**
	 * With no defaults row, returns an empty Catch carrying only the trip id and IsDefault = 1.
	 * Otherwise only the condition fields are read; date, time, location, tackle, weight and
	 * length are not.
	 */
	public Catch getDefaultCatch(int tripID) {
		Catch c = new Catch();
		c.setIsDefault(1);
		c.setTripID(tripID);
		Cursor cursor = _db.query("Catch", null, "IsDefault = 1 AND TripID = " + tripID, null, null, null, null);
		if (cursor.moveToFirst()) {
			// get common values
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int isDefault = 1;
			// Date & Time will be ignored from default catch

			int fishSpeciesID = cursor.getInt(cursor.getColumnIndex("FishSpeciesID"));
			int fishSubSpeciesID = cursor.getInt(cursor.getColumnIndex("FishSubSpeciesID"));
			int waterClarityID = cursor.getInt(cursor.getColumnIndex("WaterClarityID"));
			int windSpeedID = cursor.getInt(cursor.getColumnIndex("WindSpeedID"));
			int windDirectionID = cursor.getInt(cursor.getColumnIndex("WindDirectionID"));
			int moonPhaseID = cursor.getInt(cursor.getColumnIndex("MoonPhaseID"));
			int skyConditionsID = cursor.getInt(cursor.getColumnIndex("SkyConditionsID"));
			int fishStructureID = cursor.getInt(cursor.getColumnIndex("FishStructureID"));
			int retrievalSpeedID = cursor.getInt(cursor.getColumnIndex("RetrievalSpeedID"));
			int waterStructureID = cursor.getInt(cursor.getColumnIndex("WaterStructureID"));
			int waterBottomID = cursor.getInt(cursor.getColumnIndex("WaterBottomID"));
			int elevationID = cursor.getInt(cursor.getColumnIndex("ElevationID"));
			int presentationID = cursor.getInt(cursor.getColumnIndex("PresentationID"));
			int waterCurrentID = cursor.getInt(cursor.getColumnIndex("WaterCurrentID"));
			int tipTrailerID = cursor.getInt(cursor.getColumnIndex("TipTrailerID"));

			float waterTemp = cursor.getFloat(cursor.getColumnIndex("WaterTemp"));
			float barometer = cursor.getFloat(cursor.getColumnIndex("Barometer"));
			float airTemp = cursor.getFloat(cursor.getColumnIndex("AirTemp"));
			
			int waterDepth = cursor.getInt(cursor.getColumnIndex("WaterDepth"));

			c = new Catch(
							id,
							isDefault,
						 	tripID,
						 	fishSpeciesID,
						 	fishSubSpeciesID,
						 	waterClarityID,
						 	windSpeedID,
						 	windDirectionID,
						 	moonPhaseID,
						 	skyConditionsID,
						 	fishStructureID,
						 	retrievalSpeedID,
						 	waterStructureID,
						 	waterBottomID,
						 	elevationID,
						 	presentationID,
						 	waterCurrentID,
						 	tipTrailerID,
						 	waterTemp,
						 	barometer,
						 	airTemp,
						 	waterDepth	
						 	);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Sets the flag again so both the found and the not-found paths return IsDefault = 1.
		c.setIsDefault(1);
		return c;
	}

	/**
	 * Returns a fresh Catch with IsDefault = 1 when no row has this id.
	 */
	public Catch getCatch(int catchID) {
		Catch c = new Catch();
		c.setIsDefault(1);

		Cursor cursor = _db.query("Catch", null, "_id = " + catchID, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			c = getCatch(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return c;
	}
	
	/**
	 * Reads the cursor's current row; the caller positions and closes the cursor. isDefault is
	 * always 0 here, whatever the row holds.
	 */
	private Catch getCatch(Cursor cursor) {
		Catch c = new Catch();
		
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		int isDefault = 0;
		int tripID = cursor.getInt(cursor.getColumnIndex("TripID"));
		String strDate = cursor.getString(cursor.getColumnIndex("Date"));
		String strTime = cursor.getString(cursor.getColumnIndex("Time"));
		// combine date & time into one
		Calendar cal = Calendar.getInstance();
		// If the date fails to parse, cal keeps the current date and time, and only the stack
		// trace is printed.
		try {
			Date date = MFPApplication.DateFormat.parse(strDate);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only hour, minute and second are copied from the parsed time, so a date of one day and a
		// time of 14:05:30 give that day at 14:05:30. If parsing fails, the time of day from the
		// date step stays.
		try {
			Calendar calTime = Calendar.getInstance();
			Date time = MFPApplication.TimeFormat.parse(strTime);
			calTime.setTime(time);
			cal.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date datetime = cal.getTime();
		
		int countryID = cursor.getInt(cursor.getColumnIndex("CountryID"));
		int bodyOfWaterID = cursor.getInt(cursor.getColumnIndex("BodyOfWaterID"));
		String bodyOfWaterName = cursor.getString(cursor.getColumnIndex("BodyOfWaterName"));
		String stateCode = cursor.getString(cursor.getColumnIndex("StateCode"));
		int fishSpeciesID = cursor.getInt(cursor.getColumnIndex("FishSpeciesID"));
		int fishSubSpeciesID = cursor.getInt(cursor.getColumnIndex("FishSubSpeciesID"));
		int rodReelID = cursor.getInt(cursor.getColumnIndex("RodReelID"));
		String rodDesc = cursor.getString(cursor.getColumnIndex("RodDesc"));
		int baitID = cursor.getInt(cursor.getColumnIndex("BaitID"));
		int baitTypeID = cursor.getInt(cursor.getColumnIndex("BaitTypeID"));
		int baitSubTypeID = cursor.getInt(cursor.getColumnIndex("BaitSubTypeID"));
		String baitDesc = cursor.getString(cursor.getColumnIndex("BaitDesc"));
		int waterClarityID = cursor.getInt(cursor.getColumnIndex("WaterClarityID"));
		int windSpeedID = cursor.getInt(cursor.getColumnIndex("WindSpeedID"));
		int windDirectionID = cursor.getInt(cursor.getColumnIndex("WindDirectionID"));
		int moonPhaseID = cursor.getInt(cursor.getColumnIndex("MoonPhaseID"));
		int skyConditionsID = cursor.getInt(cursor.getColumnIndex("SkyConditionsID"));
		int fishStructureID = cursor.getInt(cursor.getColumnIndex("FishStructureID"));
		int retrievalSpeedID = cursor.getInt(cursor.getColumnIndex("RetrievalSpeedID"));
		int waterStructureID = cursor.getInt(cursor.getColumnIndex("WaterStructureID"));
		int waterBottomID = cursor.getInt(cursor.getColumnIndex("WaterBottomID"));
		int elevationID = cursor.getInt(cursor.getColumnIndex("ElevationID"));
		int presentationID = cursor.getInt(cursor.getColumnIndex("PresentationID"));
		int waterCurrentID = cursor.getInt(cursor.getColumnIndex("WaterCurrentID"));
		int tipTrailerID = cursor.getInt(cursor.getColumnIndex("TipTrailerID"));
		
		float waterTemp = cursor.getFloat(cursor.getColumnIndex("WaterTemp"));
		float barometer = cursor.getFloat(cursor.getColumnIndex("Barometer"));
		float airTemp = cursor.getFloat(cursor.getColumnIndex("AirTemp"));
		
		float latitude = cursor.getFloat(cursor.getColumnIndex("Latitude"));
		float longitude = cursor.getFloat(cursor.getColumnIndex("Longitude"));
		
		float fishWeight = cursor.getFloat(cursor.getColumnIndex("FishWeight"));
		float fishLength = cursor.getFloat(cursor.getColumnIndex("FishLength"));
		
		int waterDepth = cursor.getInt(cursor.getColumnIndex("WaterDepth"));
		
		// new catch
		c = new Catch(
						id,
						isDefault,
					 	tripID,
					 	datetime,
					 	countryID,
					 	bodyOfWaterID,
					 	bodyOfWaterName,
					 	stateCode,
					 	fishSpeciesID,
					 	fishSubSpeciesID,
					 	rodReelID,
					 	rodDesc,
					 	baitID,
					 	baitTypeID,
					 	baitSubTypeID,
					 	baitDesc,
					 	waterClarityID,
					 	windSpeedID,
					 	windDirectionID,
					 	moonPhaseID,
					 	skyConditionsID,
					 	fishStructureID,
					 	retrievalSpeedID,
					 	waterStructureID,
					 	waterBottomID,
					 	elevationID,
					 	presentationID,
					 	waterCurrentID,
					 	tipTrailerID,
					 	waterTemp,
					 	barometer,
					 	airTemp,
					 	latitude,
					 	longitude,
					 	fishWeight,
					 	fishLength,
					 	waterDepth	
					 	);
		return c;
	}

	/**
	 * Example: a catch for trip 5 is stored as row 42. Its values, with IsDefault = 1 and without
	 * id, location, weight and length, then overwrite trip 5's defaults row, or become a new
	 * defaults row if none exists. Returns 42. A failed insert gives a null URI, which parseId
	 * cannot parse.
	 */
	public long insert(Catch newCatch) {
		ContentValues values = newCatch.getContentValues();
		// use the uri based insert to unify logic
		Uri catchUri = insert(Database.Catches.CATCHES_URI, values);
		// get inserted ID
		long rowID = ContentUris.parseId(catchUri);
		int tripID = newCatch.getTripID();

		values.put("IsDefault", 1);
		// Without this the defaults row would try to reuse id 42 from the catch just inserted.
		values.remove("_id"); // cannot be included in update
		values.remove("Latitude");
		values.remove("Longitude");
		values.remove("FishWeight");
		values.remove("FishLength");

		// update default catch
		int catchesUpdated = _db.update("Catch", values, "TripID = " + tripID + " AND IsDefault = 1", null);
		// if no default catch found
		if (catchesUpdated == 0) {
			// insert default
			_db.insert("Catch", null, values);
		}

		return rowID;
	}

	/**
	 * Builds the single-row URI from the catch's own id; the result is the number of rows changed,
	 * 0 if the id is absent.
	 */
	public int update(Catch newCatch) {
		ContentValues values = newCatch.getContentValues();
		Uri catchUri = ContentUris.withAppendedId(
				Database.Catches.CATCH_DETAIL_URI, newCatch.get_id());
		return update(catchUri, values, null, null);
	}

	/**
	 * Returns an empty string when no species has this id.
	 */
	public String getSpeciesName(int fishSpeciesId) {
		String speciesName = "";
		Cursor cursor = _db.query("FishSpecies", new String[] { "Name" },
				"ID = ? ", new String[] { String.valueOf(fishSpeciesId) },
				null, null, null);
		if (cursor.moveToFirst()) {
			speciesName = cursor.getString(cursor.getColumnIndex("Name"));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return speciesName;
	}

	/**
	 * Returns an empty string when no sub-species has this id.
	 */
	public String getSubSpeciesName(int fishSubSpeciesId) {
		String subSpeciesName = "";
		Cursor cursor = _db.query("FishSubSpecies", new String[] { "Name" },
				"ID = ? ", new String[] { String.valueOf(fishSubSpeciesId) },
				null, null, null);
		if (cursor.moveToFirst()) {
			subSpeciesName = cursor.getString(cursor.getColumnIndex("Name"));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return subSpeciesName;
	}

	/**
	 * Collection and single-row URIs get dir and item MIME types; any other URI throws.
	 */
	@Override
	public String getType(Uri uri) {

		String type = null;

		switch (_uriMatcher.match(uri)) {

		case Database.Catches.CATCHES_ID:
			type = "vnd.android.cursor.dir/vnd.mfp.catches";
			break;

		case Database.Catches.CATCH_DETAIL_ID:
			type = "vnd.android.cursor.item/vnd.mfp.catch";
			break;

		default:
			throw new IllegalArgumentException("Unknown catch type: " + uri);
		}

		return type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		// Used whenever the caller passes a null or empty sort order.
		String sort = "Date ASC, Time ASC";

		if (sortOrder != null && sortOrder.length() > 0) {
			sort = sortOrder;
		}

		switch (_uriMatcher.match(uri)) {

		case Database.Catches.CATCHES_ID:

			// The projection argument is not passed, so every column is returned.
			cursor = _db.query("Catch", null, selection, selectionArgs, null,
					null, sort);

			// set the notifications URI, for when the underlying data defined
			// by the URI changes
			// we'll want to get updated too (provided that the change
			// notification is sent :)
			cursor.setNotificationUri(_context.getContentResolver(),
					Database.Catches.CONTENT_URI);

			break;

		case Database.Catches.CATCH_DETAIL_ID:

			// Example: a URI ending in 7 with selection "TripID = ?" gives "_id = 7 AND (TripID =
			// ?)"; the parentheses keep an OR in the caller's selection inside the id test.
			StringBuffer where = new StringBuffer().append(
					"_id").append(" = ").append(
					ContentUris.parseId(uri));

			if (!TextUtils.isEmpty(selection)) {
				where.append(" AND (").append(selection).append(')');
			}

			cursor = _db.query("Catch", null, where.toString(), selectionArgs,
					null, null, null);

			// set the notifications URI, for when the underlying data defined
			// by the URI changes
			// we'll want to get updated too (provided that the change
			// notification is sent :)
			cursor.setNotificationUri(_context.getContentResolver(),
					Database.Catches.CONTENT_URI);

			break;

		default:

			throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Uri insertedUri = null;

		long rowID = -1;

		switch (_uriMatcher.match(uri)) {

		// Only the collection URI is accepted; inserting at a single-row URI throws.
		case Database.Catches.CATCHES_ID:

			rowID = _db.insert("Catch", null, values);

			// SQLiteDatabase.insert returns -1 on failure, in which case null is returned and
			// nothing is notified.
			if (rowID > -1) {

				insertedUri = ContentUris.withAppendedId(
						Database.Catches.CATCHES_URI, rowID);

				if (_context != null) {

					ContentResolver cr = _context.getContentResolver();

					if (cr != null) {

						// Tells observers of the new row's URI that it changed.
						cr.notifyChange(insertedUri, null);
					}
				}
			}

			break;

		default:

			throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		return insertedUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int deleted = 0;

		switch (_uriMatcher.match(uri)) {

		// Only single-row URIs delete; the selection arguments are not used, and no notification
		// is sent.
		case Database.Catches.CATCH_DETAIL_ID:

			long rowID = ContentUris.parseId(uri);

			deleted = _db.delete("Catch", "_id = " + rowID, null);

			break;

		default:

			throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		return deleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int updated = 0;

		switch (_uriMatcher.match(uri)) {

		// Only single-row URIs update; the selection arguments are not used, and no notification
		// is sent.
		case Database.Catches.CATCH_DETAIL_ID:

			long rowID = ContentUris.parseId(uri);

			updated = _db.update("Catch", values, "_id = " + rowID, null);

			break;

		default:

			throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		return updated;
	}

}
