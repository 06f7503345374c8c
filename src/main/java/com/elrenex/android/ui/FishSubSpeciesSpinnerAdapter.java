/*
 * Loads the sub-species of one fish species from the cursor into a spinner and converts between
 * positions and sub-species IDs. The species ID passed in is kept so getSpeciesId can report which
 * species the list was built for. Each item also carries the SpeciesID read from its own row.
 * getItemId and indexOfId convert in opposite directions, and both fall back to 0.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.elrenex.android.data.FishSubSpeciesContentProvider;
import com.elrenex.android.domain.FishSubSpecies;

public class FishSubSpeciesSpinnerAdapter extends ArrayAdapter<FishSubSpecies> {

	private int _speciesId;

	public FishSubSpeciesSpinnerAdapter(Context context, int speciesId) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		_speciesId = speciesId;
		FishSubSpeciesContentProvider cDB = new FishSubSpeciesContentProvider(
				context);

		Cursor c = cDB.querySpecies(speciesId);

		// Column positions are resolved only once a first row exists. An empty result leaves the
		// spinner empty, and indexOfId then always returns 0.
		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_id");
			int IDColumn = c.getColumnIndexOrThrow("ID");
			int NameColumn = c.getColumnIndexOrThrow("Name");
			int SpeciesIdColumn = c
					.getColumnIndexOrThrow("SpeciesID");

			do {

				int rowId = c.getInt(_idColumn);
				int ID = c.getInt(IDColumn);
				String name = c.getString(NameColumn);
				int speciesIdNew = c.getInt(SpeciesIdColumn);

				FishSubSpecies specie = new FishSubSpecies(rowId, ID, name,
						speciesIdNew);

				add(specie);

			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
		
	}

	/**
	 * For a given spinner position, returns the assigned Fish subspecies ID,
	 * rather than the list position.
	 */
	@Override
	public long getItemId(int position) {
		if (position < 0 || position >= getCount()) {
			return 0;
		}

		FishSubSpecies item = getItem(position);

		return item == null ? 0 : item.getID();
	}

	/**
	 * Returns the species ID for which the fish subspecies list was
	 * constructed.
	 */
	public int getSpeciesId() {
		return _speciesId;
	}

	/**
	 * For a given Fish SubSpecies ID, returns the spinner position.
	 */
	public int indexOfId(int fishSubSpeciesId) {

		// If no entry has the ID, the result is 0, which cannot be told apart from a match at the
		// first position.
		int returnValue = 0;

		for (int i = 0; i < this.getCount(); i++) {
			FishSubSpecies item = getItem(i);
			int id = item.getID();
			if (id == fishSubSpeciesId) {
				returnValue = i;
				break;
			}
		}

		return returnValue;
	}

}
