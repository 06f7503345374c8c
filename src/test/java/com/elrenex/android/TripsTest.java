/*
 * Tests the Trips tab, the trip edit screen and the trip detail. It covers creating a trip through
 * its dialogs, refusing an empty name, and deleting a trip together with its catches. It also
 * covers the logging-defaults screen saving a trip's default catch, including after system-style
 * recreation and under a comma locale. The last tests cover the sync warning when logged out and
 * change notices on the trip list cursor. insertTrip writes a trip straight through
 * TripsContentProvider, and openDetail taps that trip's row in the Trips tab.
 */
package com.elrenex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.activities.TripEditActivity;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.data.Database;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.fragments.TripDefaultsActivity;
import com.elrenex.android.ui.TabsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The trips tab, the trip edit screen and the trip detail. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	@Test
	public void newTripIsSavedAndListed() {
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, "Trips");
		ListView list = (ListView) main.findViewById(R.id.trip_listview);
		// The info view is visible before any trip exists and hidden once one is saved.
		assertEquals(View.VISIBLE, main.findViewById(R.id.trip_info).getVisibility());

		assertTrue(shadowOf(main).clickMenuItem(1)); // New Trip
		Intent intent = shadowOf(main).getNextStartedActivity();
		TripEditActivity edit = Robolectric.buildActivity(TripEditActivity.class, intent).setup().get();
		// the shipped db has no water bodies, so "Other..." is selected and asks for a name
		AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) other.findViewById(R.id.custom_water_body)).setText("Lac Ste. Anne");
		// Accepts the typed water body name, so the trip keeps it with body of water id -1.
		other.getButton(Dialog.BUTTON_POSITIVE).performClick();
		((EditText) edit.findViewById(R.id.trip_name)).setText("Spring Walleye");
		edit.findViewById(R.id.trip_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May, as the list text later shows.
		date.updateDate(2024, 4, 18);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		pickTime(edit, R.id.trip_start_time, 6, 30);
		pickTime(edit, R.id.trip_end_time, 14, 0);
		// Lets the dialogs' callbacks run before OK reads the fields.
		AppHost.idle();
		click(edit, "OK");

		assertTrue(edit.isFinishing());
		// Passes the edit screen's result to MainActivity, which then refreshes the list.
		shadowOf(main).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppHost.idle();
		String shown = AppHost.texts(list);
		assertTrue(shown, shown.contains("Spring Walleye\nTextView: May 18, 2024\nTextView: Lac Ste. Anne, AB"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.trip_info).getVisibility());
		Trip saved = (Trip) list.getItemAtPosition(0);
		// The start time is merged into the trip date; the end time is checked alone.
		assertEquals("May 18, 2024 6:30 AM", MFPApplication.DateTimeFormat.format(saved.getTripDate()));
		assertEquals("2:00 PM", MFPApplication.TimeFormat.format(saved.getEndTime()));
		assertEquals(-1, saved.getBodyOfWaterId());
	}

	@Test
	public void emptyNameIsRefused() {
		// Started without extras, so the name field is empty.
		TripEditActivity edit = Robolectric.buildActivity(TripEditActivity.class).setup().get();
		click(edit, "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.trip_name_missing_message), shadowOf(dialog).getMessage());
		// The refusal leaves the screen open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void detailShowsTripAndDeleteRemovesItWithItsCatches() {
		Trip trip = insertTrip("Ice Perch");
		Catch fish = new Catch();
		fish.setTripID(trip.get_id());
		CatchesContentProvider catches = new CatchesContentProvider(RuntimeEnvironment.getApplication());
		// A catch tied to the trip, so the test can check that deleting the trip removes it.
		catches.insert(fish);
		MainActivity main = openDetail(trip);
		String shown = AppHost.describe(main);
		assertTrue(shown, shown.contains("Title: Trip Detail"));
		assertTrue(shown, shown.contains("Ice Perch\nTextView: Lac Ste. Anne, AB"));
		assertTrue(shown, shown.contains("TextView: Boat\n"));
		// The review button shows the trip's catch count.
		assertTrue(shown, shown.contains("Review Catches (1)"));

		main.findViewById(R.id.delete_trip).performClick();
		// Confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("Trips", main.getSupportActionBar().getTitle());
		assertEquals(-1, position((ListView) main.findViewById(R.id.trip_listview), "Ice Perch"));
		assertEquals(0, catches.getCatchesForTrip(trip.get_id()).size());
		// With the trip's rows gone, getDefaultCatch still returns an object, and its id is 0.
		assertEquals(0, catches.getDefaultCatch(trip.get_id()).get_id());
	}

	@Test
	public void loggingDefaultsBecomeTheTripsDefaultCatch() {
		Trip trip = insertTrip("Bass Opener");
		MainActivity main = openDetail(trip);
		main.findViewById(R.id.trip_logging_defaults).performClick();
		AppHost.idle();
		((Spinner) main.findViewById(R.id.air_temp)).setSelection(72);
		((Spinner) main.findViewById(R.id.water_depth)).setSelection(12);
		// Spinner positions 72 and 12 are saved as air temp 72 and depth 12, as checked below.
		main.findViewById(R.id.save_defaults).performClick();
		AppHost.idle();

		// Saving returns the tab to the detail.
		assertEquals("Trip Detail", main.getSupportActionBar().getTitle());
		Catch defaults = new CatchesContentProvider(main).getDefaultCatch(trip.get_id());
		assertEquals(72.0f, defaults.getAirTemp(), 0);
		assertEquals(12, defaults.getWaterDepth());
	}

	@Test
	public void loggingDefaultsGoBackToDetailOnBackAndWhenRecreated() {
		MainActivity main = openDetail(insertTrip("Walleye Night"));
		main.findViewById(R.id.trip_logging_defaults).performClick();
		AppHost.idle();
		// Back from the defaults screen returns to the detail instead of leaving the tab.
		AppHost.pressBack(main);
		assertEquals("Trip Detail", main.getSupportActionBar().getTitle());

		// recreated as the system does it: the no-argument constructor, its arguments and saved state
		main.findViewById(R.id.trip_logging_defaults).performClick();
		AppHost.idle();
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment shown = fragments.findFragmentById(R.id.fragment_container);
		// A new instance from the no-argument constructor, given the shown fragment's saved state
		// and arguments, must still find its trip and return to the detail on save.
		Fragment recreated = new TripDefaultsActivity();
		recreated.setInitialSavedState(fragments.saveFragmentInstanceState(shown));
		TabsListener.navigate(shown, recreated, shown.getArguments());
		AppHost.idle();
		main.findViewById(R.id.save_defaults).performClick();
		AppHost.idle();
		assertEquals("Trip Detail", main.getSupportActionBar().getTitle());
	}

	@Test
	public void loggingDefaultsBarometerSavesInAnyLocaleAndOpensInRange() {
		Trip trip = insertTrip("Cold Front");
		CatchesContentProvider catches = new CatchesContentProvider(RuntimeEnvironment.getApplication());
		Catch defaults = catches.getDefaultCatch(trip.get_id());
		defaults.setBarometer(101.3f);
		// The value is saved straight through the provider, so only opening and saving the screen
		// can change it.
		catches.saveDefaultCatch(defaults, trip.get_id());
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		try {
			MainActivity main = openDetail(trip);
			main.findViewById(R.id.trip_logging_defaults).performClick();
			AppHost.idle();
			main.findViewById(R.id.save_defaults).performClick();
			AppHost.idle();
			// Opening and saving under the German locale keeps 101.3 within 0.001, so the decimal
			// comma does not corrupt the value.
			assertEquals(101.3f, catches.getDefaultCatch(trip.get_id()).getBarometer(), 0.001f);

			// a reading that rounds up to the next whole kPa opens the dialog on its last entries
			defaults = catches.getDefaultCatch(trip.get_id());
			defaults.setBarometer(105.996f);
			catches.saveDefaultCatch(defaults, trip.get_id());
			main.findViewById(R.id.trip_logging_defaults).performClick();
			AppHost.idle();
			main.findViewById(R.id.barometer).performClick();
			// Accepting without moving the pickers keeps the value the dialog opened on.
			ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			assertEquals("105.99 kPa", ((Button) main.findViewById(R.id.barometer)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void syncWarnsWhenNotLoggedIn() {
		MainActivity main = openDetail(insertTrip("Fall Pike"));
		main.findViewById(R.id.sync).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.not_logged_in_message), shadowOf(dialog).getMessage());
	}

	@Test
	public void tripListCursorSeesUpdateAndDelete() {
		Trip trip = insertTrip("Night Walleye");
		TripsContentProvider trips = new TripsContentProvider(RuntimeEnvironment.getApplication());
		// The observer counts change notices on the open list cursor; the one-element array lets
		// the anonymous class increment a local.
		Cursor list = trips.queryTrips();
		int[] changes = { 0 };
		list.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changes[0]++;
			}
		});
		trip.setName("Dawn Walleye");
		trips.update(ContentUris.withAppendedId(Database.Trips.TRIPS_URI, trip.get_id()), trip.getContentValues(), null, null);
		// Lets the notice be delivered before counting; each update and each delete must give
		// exactly one notice.
		AppHost.idle();
		assertEquals(1, changes[0]);
		trips.deleteTrip(trip.get_id());
		AppHost.idle();
		assertEquals(2, changes[0]);
		list.close();
	}

	private static Trip insertTrip(String name) {
		// Body of water id -1 with the name and state given, as a custom water body.
		Trip trip = new Trip(0, 1, 2, 0, name, -1, "Lac Ste. Anne", "AB", new Date(), new Date(), null);
		TripsContentProvider trips = new TripsContentProvider(RuntimeEnvironment.getApplication());
		// insert returns a URI ending in the new row id, which is stored back so the detail and
		// catches refer to the saved row.
		trip.set_id((int) ContentUris.parseId(trips.insert(Database.Trips.TRIPS_URI, trip.getContentValues())));
		return trip;
	}

	/** Taps the trip's row in the Trips tab. */
	private static MainActivity openDetail(Trip trip) {
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, "Trips");
		ListView list = (ListView) main.findViewById(R.id.trip_listview);
		shadowOf(list).performItemClick(position(list, trip.getName()));
		AppHost.idle();
		return main;
	}

	private static int position(ListView list, String name) {
		// Linear scan by trip name; returns -1 when no row matches, as the delete test expects.
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((Trip) list.getItemAtPosition(i)).getName()))
				return i;
		return -1;
	}

	private static void pickTime(Activity activity, int button, int hour, int minute) {
		activity.findViewById(button).performClick();
		// The dialog the button just opened is the latest one.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	private static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the activity's whole window by visible text and clicks the first match; it
		// throws if none is found.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
