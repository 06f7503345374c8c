/*
 * Reads every trip row from TripsContentProvider once, in the constructor, turning each into a
 * Trip held by the ArrayAdapter, then renders each Trip into a trip_list_item row with its name,
 * date, and water body with state. The cursor is fully read and closed before the constructor
 * returns, so the list holds the rows as they were at construction unless items are added or
 * removed afterwards.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.domain.Trip;

import java.text.ParseException;
import java.util.Date;

/**
 * Gets the trips from the content provider and displays them in a listview,
 * allowing the user to choose one.
 * 
 */
public class TripsListAdapter extends ArrayAdapter<Trip> {

	public TripsListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);

		TripsContentProvider provider = new TripsContentProvider(context);

		Cursor c = provider.queryTrips();

		// An empty query leaves the adapter empty. The column indexes are looked up once for all
		// rows, and getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
		if (c.moveToFirst()) {
			int _idColumn = c.getColumnIndexOrThrow("_id");
			int countryIdColumn = c.getColumnIndexOrThrow("CountryID");
			int tripTypeIdColumn = c.getColumnIndexOrThrow("TripTypeID");
			int userIdColumn = c.getColumnIndexOrThrow("UserID");
			int nameColumn = c.getColumnIndexOrThrow("Name");
			int bodyOfWaterIdColumn = c.getColumnIndexOrThrow("BodyOfWaterID");
			int bodyOfWaterNameColumn = c.getColumnIndexOrThrow("BodyOfWaterName");
			int stateCodeColumn = c.getColumnIndexOrThrow("StateCode");
			int tripDateColumn = c.getColumnIndexOrThrow("TripDate");
			int endTimeColumn = c.getColumnIndexOrThrow("EndTime");
			int locationColumn = c.getColumnIndexOrThrow("Location");

			do {

				// TripDate is stored with DateTimeFormat and EndTime with
				// TimeFormat, as Trip.getContentValues writes them.
				Date tripDate = null;
				Date endTime = null;
				try {
					tripDate = MFPApplication.DateTimeFormat.parse(c.getString(tripDateColumn));
					endTime = MFPApplication.TimeFormat.parse(c.getString(endTimeColumn));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Trip trip = new Trip(c.getInt(_idColumn),
						c.getInt(countryIdColumn),
						c.getInt(tripTypeIdColumn),
						c.getInt(userIdColumn),
						c.getString(nameColumn),
						c.getInt(bodyOfWaterIdColumn),
						c.getString(bodyOfWaterNameColumn),
						c.getString(stateCodeColumn),
						tripDate,
						endTime,
						c.getString(locationColumn));

				add(trip);

			} while (c.moveToNext());
		}

		// Closing happens only after every row has been copied into a Trip, since the Trip objects
		// keep no reference to the cursor.
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a row the ListView recycled; reusing it means a layout is inflated only
		// for rows that have none yet.
		View v = convertView;

		// First let's verify the convertView is not null
		if (v == null) {
			// This a new view we inflate the new layout
			LayoutInflater inflater = (LayoutInflater) MFPApplication
					.getInstance().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the layout parameters declared on the layout's root are not
			// applied, and the ListView supplies its own.
			v = inflater.inflate(R.layout.trip_list_item, null);
		}

		Trip trip = getItem(position);

		TextView txtName = (TextView) v.findViewById(R.id.trip_name);
		txtName.setText(trip.getName());

		TextView txtDate = (TextView) v.findViewById(R.id.trip_date);
		Date date = trip.getTripDate();
		// Only a non-null date is formatted, with MFPApplication.DateFormat.
		if (date != null) {
			txtDate.setText(MFPApplication.DateFormat.format(date));
		}

		TextView txtWaterBody = (TextView) v.findViewById(R.id.water_body_and_state);
		// Gives for example "Mille Lacs Lake, MN"; a null name or code is shown as the text "null"
		// by string concatenation.
		txtWaterBody.setText(trip.getBodyOfWaterName() + ", " + trip.getStateCode());

		return v;
	}

}
