/*
 * Loads each fish species from the species cursor into a spinner and converts between list
 * positions and species IDs. getItemId and indexOfId work as a pair. The first turns a selected
 * position into the stored species ID, and the second finds the position that holds a given ID.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.elrenex.android.data.FishSpeciesContentProvider;
import com.elrenex.android.domain.FishSpecies;

public class FishSpeciesSpinnerAdapter extends ArrayAdapter<FishSpecies> {

	public FishSpeciesSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		FishSpeciesContentProvider cDB = new FishSpeciesContentProvider(context);

		Cursor c = cDB.querySpecies();

		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_id");
			int IDColumn = c.getColumnIndexOrThrow("ID");
			int NameColumn = c.getColumnIndexOrThrow("Name");

			do {

				int rowId = c.getInt(_idColumn);
				int ID = c.getInt(IDColumn);
				String name = c.getString(NameColumn);

				FishSpecies specie = new FishSpecies(rowId, ID, name);

				add(specie);

			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

	}

	/**
	 * For a given spinner position, returns the assigned Fish Species ID,
	 * rather than the list position.
	 */
	@Override
	public long getItemId(int position) {
		// Out-of-range positions return 0 instead of reaching getItem.
		if (position < 0 || position >= getCount()) {
			return 0;
		}

		FishSpecies specie = getItem(position);

		return specie == null ? 0 : specie.getID();
	}

	/**
	 * For a given Fish Species ID, returns the spinner position.
	 */
	public int indexOfId(int fishSpeciesId) {
		// Uses a linear search. An absent ID also yields 0, the same result as a match in the
		// first entry.
		int returnValue = 0;

		for (int i = 0; i < this.getCount(); i++) {
			int id = getItem(i).getID();
			if (id == fishSpeciesId) {
				returnValue = i;
				break;
			}
		}

		return returnValue;
	}

}
