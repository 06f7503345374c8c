/*
 * Fills a spinner with the reference codes of one type, in the order the cursor returns them.
 * getItemId and indexOfId convert between spinner positions and the codes' server IDs. Callers can
 * therefore store an ID and later restore the selection from it.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.elrenex.android.data.ReferenceCodeContentProvider;
import com.elrenex.android.domain.ReferenceCode;

public class ReferenceCodeSpinnerAdapter extends ArrayAdapter<ReferenceCode> {

	public ReferenceCodeSpinnerAdapter(Context context, String type) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ReferenceCodeContentProvider cDB = new ReferenceCodeContentProvider(context);

		Cursor c = cDB.queryReferenceCodeTable(type);

		// An empty cursor skips the column lookups and leaves the spinner empty.
		// getColumnIndexOrThrow throws if the query lacks the _id, ID or Name column.
		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_id");
			int IDColumn = c.getColumnIndexOrThrow("ID");
			int NameColumn = c.getColumnIndexOrThrow("Name");

			do {

				int rowId = c.getInt(_idColumn);
				int ID = c.getInt(IDColumn);
				String name = c.getString(NameColumn);

				ReferenceCode code = new ReferenceCode(rowId, ID, name, type);

				add(code);

			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

	}

	/**
	 * For a given spinner position, returns the assigned reference code ID,
	 * rather than the list position.
	 */
	@Override
	public long getItemId(int position) {
		// Out-of-range positions, such as -1, return 0 instead of reaching getItem.
		if (position < 0 || position >= getCount()) {
			return 0;
		}

		ReferenceCode code = getItem(position);

		return code == null ? 0 : code.getID();
	}

	/**
	 * For a given reference code ID, returns the spinner position.
	 */
	public int indexOfId(int codeId) {
		// An ID that is not found gives 0, so the first entry is selected. With duplicate IDs, the
		// first match wins.
		int returnValue = 0;

		for (int i = 0; i < this.getCount(); i++) {
			int id = getItem(i).getID();
			if (id == codeId) {
				returnValue = i;
				break;
			}
		}

		return returnValue;
	}

}
