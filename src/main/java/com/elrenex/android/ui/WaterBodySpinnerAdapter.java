package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.elrenex.android.R;
import com.elrenex.android.data.WaterBodiesContentProvider;
import com.elrenex.android.domain.WaterBody;

/**
 * Water bodies of one state. Position 0 is the "other" entry (ID -2) that asks for a custom name,
 * position 1 the default: a custom entry (ID -1) once one is added, else the first water body.
 */
public class WaterBodySpinnerAdapter extends ArrayAdapter<WaterBody> {

	private String _stateCode;

	public WaterBodySpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public void filter(String stateCode) {
		_stateCode = stateCode;
		clear();

		add(new WaterBody(0, -2, getContext().getString(R.string.other_water_body), stateCode));

		WaterBodiesContentProvider cDB = new WaterBodiesContentProvider(getContext());

		Cursor c = cDB.queryWaterBodies(stateCode);

		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_ID");
			int IDColumn = c.getColumnIndexOrThrow("ID");
			int NameColumn = c.getColumnIndexOrThrow("Name");
			int StateCodeColumn = c.getColumnIndexOrThrow("StateCode");

			do {

				int rowId = c.getInt(_idColumn);
				int ID = c.getInt(IDColumn);
				String name = c.getString(NameColumn);
				String code = c.getString(StateCodeColumn);

				add(new WaterBody(rowId, ID, name, code));

			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * Returns the state code of the last filter, or null before the first.
	 */
	public String getStateCode() {
		return _stateCode;
	}

	/**
	 * Puts a typed-in water body (ID -1) at position 1, replacing an earlier one.
	 */
	public void addCustom(String name, String stateCode) {
		if (getCount() > 1 && getItem(1).getID() == -1) {
			remove(getItem(1));
		}
		insert(new WaterBody(0, -1, name, stateCode), 1);
	}
}
