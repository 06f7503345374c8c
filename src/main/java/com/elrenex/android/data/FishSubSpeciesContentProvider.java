/*
 * Reads the fish subspecies list from the local SQLite database, filtered by parent species,
 * through the _db handle and URI matcher inherited from ContentProviderBase.
 */
package com.elrenex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FishSubSpeciesContentProvider extends ContentProviderBase
{
    public FishSubSpeciesContentProvider(Context context)
    {
    	super(context);
    }

	@Override
	protected UriMatch[] getUriMatches()
	{
	    return new UriMatch[] { new UriMatch(Database.FishSubSpecies.TABLE_NAME, Database.FishSubSpecies.FISH_SUB_SPECIES_ID) };
	}

    public Cursor querySpecies(int speciesId)
    {
    	// The species ID is bound as a string argument, so 7 yields SpeciesID = ? with {"7"},
    	// sorted by name.
    	return query(Database.FishSubSpecies.CONTENT_URI, null, Database.FishSubSpecies.Columns.SPECIES_ID + " = ?", new String[] { Integer.toString(speciesId) }, Database.FishSubSpecies.Columns.NAME);
    }

    @Override
	public String getType(Uri uri)
	{
		return Database.FishSubSpecies.CONTENT_TYPE;
	}

    @Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
		// A null or empty sort order becomes name ascending; the projection is ignored, so every
		// column comes back.
		String orderBy = (sortOrder != null && sortOrder.length() > 0) ? sortOrder : Database.FishSubSpecies.DEFAULT_SORT_ORDER;

		int match = _uriMatcher.match(uri);
		switch (match)
		{
			case Database.FishSubSpecies.FISH_SUB_SPECIES_ID:
				//fall through to main select
			break;

			default:
				throw new IllegalArgumentException("unsupported uri: " + uri);
		}

		Cursor c = _db.query(Database.FishSubSpecies.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		// Cursor observers are registered on the subspecies content URI whatever URI was passed
		// in.
		c.setNotificationUri(_context.getContentResolver(), Database.FishSubSpecies.CONTENT_URI);
		return c;
	}
}
