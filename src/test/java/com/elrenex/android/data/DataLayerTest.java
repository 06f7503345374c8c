/*
 * Exercises the data layer under Robolectric on the application context: trips are stored with
 * saveTrip through TripsContentProvider and read back through TripsListAdapter, catches go through
 * CatchesContentProvider, and reference codes, rods and rod combos go through their own providers.
 * Each test builds its providers fresh. The exact counts asserted (one trip, three catch rows, six
 * combos) hold only if no other rows of those kinds exist when a test starts.
 */
package com.elrenex.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.ReferenceCode;
import com.elrenex.android.domain.RodCombo;
import com.elrenex.android.domain.RodReel;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.ui.TripsListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The data layer over the shipped mfp.db, used through the providers as the screens and SyncHelper use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A trip as TripEditActivity stores it: a new Trip with the screen's choices, inserted through the provider. */
	private int saveTrip(String name) {
		Trip trip = new Trip();
		trip.setName(name);
		trip.setTripTypeId(2);
		trip.setCountryId(1);
		trip.setStateCode("ON");
		trip.setBodyOfWaterId(-1);
		trip.setBodyOfWaterName("Lake Simcoe");
		ContentValues cv = trip.getContentValues();
		// The provider's insert returns the new row's URI; ContentUris.parseId reads its last path
		// segment as the row id, which is narrowed to int to match Trip ids.
		return (int) ContentUris.parseId(new TripsContentProvider(context).insert(Database.Trips.TRIPS_URI, cv));
	}

	private Catch newCatch(int tripID, int windSpeedID) {
		Catch c = new Catch();
		c.setTripID(tripID);
		c.setWindSpeedID(windSpeedID);
		c.setFishWeight(2.5f);
		return c;
	}

	@Test
	public void tripSavedIsListed() {
		int id = saveTrip("Opening day");
		TripsListAdapter adapter = new TripsListAdapter(context);
		assertEquals(1, adapter.getCount());
		Trip trip = adapter.getItem(0);
		assertEquals(id, trip.get_id());
		assertEquals("Opening day", trip.getName());
		assertEquals("Lake Simcoe", trip.getBodyOfWaterName());
		assertEquals("ON", trip.getStateCode());
		assertEquals(2, trip.getTripTypeId());
		// saveTrip never sets a date or end time, so both must be filled in by Trip itself or on
		// the way through the provider.
		assertTrue(trip.getTripDate() != null && trip.getEndTime() != null);
	}

	@Test
	public void catchInsertKeepsTripDefaultsAndTripDeleteRemovesCatches() {
		int tripID = saveTrip("Evening");
		CatchesContentProvider catches = new CatchesContentProvider(context);
		long first = catches.insert(newCatch(tripID, 3));
		catches.insert(newCatch(tripID, 5));

		// Two catches are inserted, yet three rows come back below: the provider also keeps a
		// defaults row for the trip, apart from the first catch, carrying the last catch's wind
		// speed (5, not 3).
		assertEquals(2, catches.getCatchesForTrip(tripID).size());
		Catch defaults = catches.getDefaultCatch(tripID);
		assertNotEquals(0, defaults.get_id());
		assertNotEquals(first, defaults.get_id());
		assertEquals(5, defaults.getWindSpeedID());
		Cursor rows = catches.queryCatches();
		assertEquals(3, rows.getCount());
		rows.close();

		new TripsContentProvider(context).deleteTrip(tripID);
		assertEquals(0, catches.getCatchesForTrip(tripID).size());
		// Once the trip is deleted no defaults row remains, so getDefaultCatch returns a Catch
		// whose id stays 0.
		assertEquals(0, catches.getDefaultCatch(tripID).get_id());
		assertEquals(0, new TripsListAdapter(context).getCount());
	}

	@Test
	public void referenceCodesReplacedPerType() {
		ReferenceCodeContentProvider provider = new ReferenceCodeContentProvider(context);
		for (String name : new String[] { "Calm", "Breezy" }) {
			// On the second pass deleteAll clears the Calm/Gusty pair first, leaving Breezy and
			// Gusty; without it the count would be 4.
			provider.deleteAll("WindSpeed");
			provider.insert(Arrays.asList(new ReferenceCode(0, 1, name, "WindSpeed"), new ReferenceCode(0, 2, "Gusty", "WindSpeed")));
		}
		Cursor c = provider.queryReferenceCodeTable("WindSpeed");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Breezy", c.getString(c.getColumnIndex("Name")));
		c.close();
		// Clearing WindSpeed leaves other types alone, so TripType keeps its 4 rows.
		c = provider.queryReferenceCodeTable("TripType");
		assertEquals(4, c.getCount());
		c.close();
	}

	@Test
	public void rodCombosToppedUpToSixAndInvalidOnesReset() {
		RodComboContentProvider provider = new RodComboContentProvider(context);
		// The first call tops the combos up to six; the second checks that reading again adds
		// none.
		assertEquals(6, provider.getRodCombos().size());
		List<RodCombo> combos = provider.getRodCombos();
		assertEquals(6, combos.size());
		assertEquals("Rod Combo #6", combos.get(5).getDisplayName());

		RodReel rod = new RodReel(0, "Mono", "L1", "8", "Mono", "5.2:1", "Spinner", "R1", 1, "Fast", "6'6\"", "Ugly Stik", "Medium", 7, "S1");
		// The rod is stored first so removeInvalidCombos finds it and keeps it on combo 1.
		new RodReelContentProvider(context).insert(Arrays.asList(rod));
		provider.setComboRod(1, rod);
		// Bait id 99 is never stored, so both combos holding it count as invalid.
		Bait gone = new Bait(0, 99, "Jig", 1, "Jigs", 1, "Hair", "", "", "", "", "White");
		// Combo numbers start at 1 while the list starts at 0: combo 2 is combos.get(1) and combo
		// 5 is combos.get(4).
		provider.setComboBait(2, gone);
		provider.setComboBait(5, gone);
		provider.removeInvalidCombos();

		combos = provider.getRodCombos();
		assertEquals(7, combos.get(0).getRodID());
		assertEquals("Ugly Stik/Spinner", combos.get(0).getRodDisplayName());
		assertEquals(0, combos.get(1).getBaitID());
		// Resetting a bait also empties its display name.
		assertEquals("", combos.get(1).getBaitDisplayName());
		assertEquals(0, combos.get(4).getBaitID());
	}
}
