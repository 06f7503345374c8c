/*
 * Reads and clears the fish species list in the local SQLite database through the _db handle
 * inherited from ContentProviderBase. Reads pass through query, which serves only the species URI
 * registered in getUriMatches; inserts store a domain object's content values.
 */
package com.elrenex.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrenex.android.domain.FishSpecies;
import com.elrenex.android.domain.FishSubSpecies;

public class FishSpeciesContentProvider extends ContentProviderBase
{
    public FishSpeciesContentProvider(Context context)
    {
    	super(context);
    }

	@Override
	protected UriMatch[] getUriMatches()
	{
	    // Only this match code gets past the switch in query; any other URI throws.
	    return new UriMatch[] { new UriMatch(Database.FishSpecies.TABLE_NAME, Database.FishSpecies.FISH_SPECIES_ID) };
	}

    public int deleteAll()
    {
    	// Subspecies are deleted first so none is left naming a removed species; the returned
    	// count covers species rows only.
    	_db.delete(Database.FishSubSpecies.TABLE_NAME, null, null);
    	return _db.delete(Database.FishSpecies.TABLE_NAME, null, null);
    }

    public long insertSpecies(FishSpecies item)
    {
		ContentValues cv = item.getContentValues();
		// Without _id SQLite assigns the row id, which is returned, or -1 if the insert fails.
		cv.remove(BaseColumns._ID);
		return _db.insert(Database.FishSpecies.TABLE_NAME, null, cv);
    }

    public long insertSubSpecies(FishSubSpecies item)
    {
		ContentValues cv = item.getContentValues();
		cv.remove(BaseColumns._ID);
		return _db.insert(Database.FishSubSpecies.TABLE_NAME, null, cv);
    }

    public Cursor querySpecies()
    {
    	return query(Database.FishSpecies.CONTENT_URI, null, null, null, Database.FishSpecies.Columns.NAME);
    }

    @Override
	public String getType(Uri uri)
	{
		return Database.FishSpecies.CONTENT_TYPE;
	}

    @Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
		// A null or empty sort order falls back to name ascending; the projection argument is
		// ignored, so all columns are returned.
		String orderBy = (sortOrder != null && sortOrder.length() > 0) ? sortOrder : Database.FishSpecies.DEFAULT_SORT_ORDER;

		int match = _uriMatcher.match(uri);
		switch (match)
		{
			case Database.FishSpecies.FISH_SPECIES_ID:
				//fall through to main select
			break;

			default:
				throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		Cursor c = _db.query(Database.FishSpecies.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		c.setNotificationUri(_context.getContentResolver(), Database.FishSpecies.CONTENT_URI);
		return c;
	}
}
