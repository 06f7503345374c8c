/*
 * Keeps reference codes of several kinds in one support table, told apart by its Type column.
 * Writes go straight to the inherited _db. Reads pass through query, which checks the URI against
 * _uriMatcher before touching the table.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.elrenex.android.domain.ReferenceCode;

import java.util.List;

public class ReferenceCodeContentProvider extends ContentProviderBase {
	
	public ReferenceCodeContentProvider (Context context) {
		super(context);
	}
	
	/**
	 * setTransactionSuccessful is reached only if every row executes without throwing, so
	 * endTransaction commits all rows or none.
	 */
	public long insert(List<ReferenceCode> refCodes) {
		int count = 0;
			
		_db.beginTransaction();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(_db, "support");
		try {
			int idIndex = helper.getColumnIndex("ID");
			int nameIndex = helper.getColumnIndex("Name");
			int typeIndex = helper.getColumnIndex("Type");

			for (int i=0; i< refCodes.size(); i++) {
				ReferenceCode refCode = refCodes.get(i);

				helper.prepareForInsert();

				helper.bind(idIndex, refCode.getID());
				helper.bind(nameIndex, refCode.getName());
				helper.bind(typeIndex, refCode.getType());

				helper.execute();
				count++;
			}
			
			_db.setTransactionSuccessful();
		} finally {
			helper.close();
			_db.endTransaction();
		}
			
		return count;
	}
	
	public int deleteAll(String type) {
		return _db.delete("support", 
				"Type = ?", new String[] { type });
	}
	
	@Override
	protected UriMatch[] getUriMatches() {
		return new UriMatch[] {new UriMatch("support", Database.ReferenceCodes.REFERENCE_CODES_ID) };
		
	}

	/**
	 * Uses CONTENT_URI so that query's URI check passes.
	 */
	public Cursor queryReferenceCodeTable(String type) {
		return query(Database.ReferenceCodes.CONTENT_URI, 
				null, "Type = ?", 
				new String[] {type}, "ID ASC");
	}
	
	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.mfp.reference-code";
	}

	/**
	 * A null or empty sortOrder becomes ascending ID. The projection is ignored, so all columns
	 * come back. The cursor is registered for change notifications on CONTENT_URI, and any other
	 * URI throws IllegalArgumentException.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
		if (sortOrder == null || sortOrder.length() <= 0) {
			sortOrder = "ID ASC";
		}
		
		switch (_uriMatcher.match(uri)) {
		case Database.ReferenceCodes.REFERENCE_CODES_ID:
			Cursor c =  _db.query("support", null, where, whereArgs, null, null, sortOrder);
			c.setNotificationUri(_context.getContentResolver(), Database.ReferenceCodes.CONTENT_URI);
			return c;
		}

		throw new IllegalArgumentException("unsupported uri: " + uri);
	}

}
