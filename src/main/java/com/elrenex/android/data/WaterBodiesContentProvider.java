/*
 * Stores and reads water bodies in the bodyofwater table. A bulk path clears the table and inserts
 * a list in one transaction, and a query path lists the water bodies of one state sorted by name.
 * Reads go through query, which accepts only the table uri.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.elrenex.android.domain.WaterBody;

import java.util.List;

/**
 * Content provider for water bodies.
 * 
 */
public class WaterBodiesContentProvider extends ContentProviderBase {

	public WaterBodiesContentProvider(Context context) {
		super(context);
	}

	/**
	 * Removes every row of bodyofwater, with no filter.
	 */
	public int deleteAll() {
		return _db.delete("bodyofwater", null, null);
	}

	public int insert(List<WaterBody> items) {
		int insertedCount = 0;
		_db.beginTransaction();
		// Column indexes are looked up once before the loop, and each item then reuses the same
		// prepared insert.
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(_db, "bodyofwater");
		try {
			int waterBodyIdColumn = helper.getColumnIndex("ID");
			int nameColumn = helper.getColumnIndex("Name");
			int stateCodeColumn = helper.getColumnIndex("StateCode");
			for (int i = 0; i < items.size(); i++)
			{
				WaterBody item = items.get(i);
				helper.prepareForInsert();
				helper.bind(waterBodyIdColumn, item.getID());
				helper.bind(nameColumn, item.getName());
				helper.bind(stateCodeColumn, item.getStateCode());
				helper.execute();
				insertedCount++;
			}
			// Reached only when every item ran without an exception; otherwise endTransaction in
			// the finally block rolls the whole batch back. An empty list commits an empty
			// transaction and returns 0.
			_db.setTransactionSuccessful();
		}
		finally {
			helper.close();
			_db.endTransaction();
		}
		return insertedCount;
	}

	@Override
	protected UriMatch[] getUriMatches() {
		UriMatch[] uriMatches = {
				new UriMatch("bodyofwater", Database.WaterBodies.WATER_BODIES_ID),
		};
		return uriMatches;
	}

	public Cursor queryWaterBodies(String stateCode) {
		String whereClause = "StateCode = ?";
		return query(Database.WaterBodies.CONTENT_URI, null, whereClause, new String[] { stateCode } , "Name");
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.mfp.water-body";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (sortOrder == null || sortOrder.length() <= 0) {
			sortOrder = "Name ASC";
		}
		switch (_uriMatcher.match(uri)) {
		case Database.WaterBodies.WATER_BODIES_ID:
			Cursor cursor = _db.query("bodyofwater", null, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(_context.getContentResolver(), Database.WaterBodies.CONTENT_URI);
			return cursor;
		default:
			throw new IllegalArgumentException("unsupported uri: " + uri);
		}
	}

}
