package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.elrenex.android.R;
import com.elrenex.android.data.StatesContentProvider;
import com.elrenex.android.domain.State;

public class StateSpinnerAdapter extends ArrayAdapter<State> {

	private int _countryId;

	public StateSpinnerAdapter(Context context, int countryId) {
		this(context, countryId, false);
	}

	/**
	 * With addChoose, the first entry asks the user to choose; its _id is -1 and its code is empty.
	 */
	public StateSpinnerAdapter(Context context, int countryId, boolean addChoose) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		_countryId = countryId;

		if (addChoose) {
			add(new State(-1, "", context.getString(R.string.choose_state)));
		}

		StatesContentProvider cDB = new StatesContentProvider(context);

		Cursor c = cDB.queryStates(countryId);

		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_id");
			int CodeColumn = c.getColumnIndexOrThrow("Code");
			int NameColumn = c.getColumnIndexOrThrow("Name");

			do {

				int rowId = c.getInt(_idColumn);
				String code = c.getString(CodeColumn);
				String name = c.getString(NameColumn);

				State state = new State(rowId, code, name);

				add(state);

			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

	}

	/**
	 * Returns the country ID for which the state list was constructed.
	 */
	public int getCountryId() {
		return _countryId;
	}
}
