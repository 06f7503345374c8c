/*
 * Fills a spinner with Country objects built from each row of the countries cursor, reading the
 * _id, ID and Name columns. Column positions are looked up once, after moveToFirst, so an empty
 * cursor adds nothing. The cursor is closed at the end of the constructor.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import com.elrenex.android.data.CountriesContentProvider;
import com.elrenex.android.domain.Country;

public class CountrySpinnerAdapter extends ArrayAdapter<Country> {

	public CountrySpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CountriesContentProvider cDB = new CountriesContentProvider(context);

		Cursor c = cDB.queryCountries();

		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_id");
			int IDColumn = c.getColumnIndexOrThrow("ID");
			int NameColumn = c.getColumnIndexOrThrow("Name");

			do {

				int rowId = c.getInt(_idColumn);
				int ID = c.getInt(IDColumn);
				String name = c.getString(NameColumn);

				Country country = new Country(rowId, ID, name);

				add(country);

			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

	}
}
