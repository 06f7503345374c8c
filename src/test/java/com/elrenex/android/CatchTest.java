/*
 * Exercises fish mode end to end. goFishing stores a trip, opens it from the Trips tab and builds
 * FishModeActivity from the intent the detail screen started, and each test works from there on
 * catch entry, the rod and bait pickers, and review. Robolectric does not chain activities, so
 * follow builds each started activity from its queued intent, and result hands a finished
 * activity's code and data back to its starter. Results are returned innermost first, which is how
 * a picked rod or bait reaches the screen that asked for it. The expected rod and bait names come
 * from the tackle synced from StubServer.
 */
package com.elrenex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrenex.android.activities.BaitListActivity;
import com.elrenex.android.activities.BaitSubTypeListActivity;
import com.elrenex.android.activities.BaitTypeListActivity;
import com.elrenex.android.activities.CatchActivity;
import com.elrenex.android.activities.FishModeActivity;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.activities.RodListActivity;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.data.Database;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.Trip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Fish mode, catch entry and review catches, run from the Trips tab with tackle synced from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatchTest {
	/**
	 * Hosts the trip detail and catches screens, and receives fish mode's result.
	 */
	private MainActivity _main;
	/**
	 * The intent Go Fishing started, carrying the trip.
	 */
	private Intent _fishIntent;
	private FishModeActivity _fish;
	/**
	 * Read back from the intent, because the inserted trip's row id is assigned by the database.
	 */
	private int _tripId;

	/** Signs in, syncs tackle, stores a trip as TripEditActivity does and taps Go Fishing on its detail screen. */
	@Before
	public void goFishing() throws Exception {
		_main = AppHost.startMain();
		AppHost.syncTackle();
		Trip trip = new Trip();
		trip.setName("Evening bass");
		trip.setBodyOfWaterName("Lake Minnetonka");
		trip.setStateCode("MN");
		trip.setTripDate(new Date());
		trip.setEndTime(new Date());
		new TripsContentProvider(_main).insert(Database.Trips.TRIPS_URI, trip.getContentValues());
		AppHost.selectTab(_main, "Trips");
		click((ListView) _main.findViewById(R.id.trip_listview), 0);
		AppHost.idle();
		_main.findViewById(R.id.go_fishing).performClick();
		// Consumes the intent, so later reads on _main see only activities started after Go
		// Fishing.
		_fishIntent = shadowOf(_main).getNextStartedActivity();
		_fish = Robolectric.buildActivity(FishModeActivity.class, _fishIntent).setup().get();
		AppHost.idle();
		// The Trip extra is deserialized, so get_id is the id the detail screen put into it.
		_tripId = ((Trip) _fishIntent.getSerializableExtra("trip")).get_id();
	}

	@Test
	public void catchFromRodComboIsListedEditedAndDeleted() {
		// Edit mode makes each slot's reel and bait buttons start the pickers that pickRod and
		// pickBait then take over.
		_fish.findViewById(R.id.edit_rod_combos).performClick();
		AppHost.idle();
		_fish.findViewById(R.id.rod_1_reel).performClick();
		pickRod(_fish);
		_fish.findViewById(R.id.rod_1_bait).performClick();
		pickBait(_fish);
		// Leaving edit mode shows the combo summary as rod and reel on one line, then bait and
		// color.
		_fish.onBackPressed();
		AppHost.idle();
		assertTrue(AppHost.describe(_fish).contains("Rod1: Crank 70/Baitcast 150\nDeep Diver/Firetiger"));

		// A filled combo opens a new catch with its rod and bait already chosen.
		_fish.findViewById(R.id.rod_1).performClick();
		CatchActivity newCatch = follow(_fish, CatchActivity.class);
		assertTrue(AppHost.describe(newCatch).contains("Button: Crank 70/Baitcast 150\nTextView: Bait:\nButton: Deep Diver/Firetiger"));
		save(newCatch);
		// The catch screen's result makes fish mode count the catch and show the logged alert.
		result(_fish, newCatch);
		assertEquals("Your catch has been logged.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(AppHost.describe(_fish).contains("1 catch logged"));

		_fish.findViewById(R.id.review_catches).performClick();
		AppHost.idle();
		ListView catches = (ListView) _fish.findViewById(R.id.catches_listview);
		// A new catch starts at a weight of 0.0.
		assertTrue(AppHost.texts(catches).contains("TextView: Largemouth Bass\nTextView: 0.0 lbs"));
		click(catches, 0);
		CatchActivity edit = follow(_fish, CatchActivity.class);
		// The pounds spinner gets index 3 below; once confirmed and saved, the list shows 3.0 lbs,
		// so index and pounds match.
		edit.findViewById(R.id.fish_weight).performClick();
		AlertDialog weight = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) weight.findViewById(R.id.weight_pounds)).setSelection(3);
		yes(weight);
		save(edit);
		result(_fish, edit);
		// The ListView found earlier refreshes in place after the result.
		assertTrue(AppHost.texts(catches).contains("3.0 lbs"));

		click(catches, 0);
		edit = follow(_fish, CatchActivity.class);
		find(edit, "Delete Catch").performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		// Deleting finishes the edit screen with a result that makes fish mode drop the row; the
		// provider check below confirms the database row is gone as well as the list row.
		result(_fish, edit);
		assertEquals(0, catches.getCount());
		assertEquals(0, new CatchesContentProvider(_fish).getCatchesForTrip(_tripId).size());
		// BACK closes the review list and leaves fish mode open.
		AppHost.pressBack(_fish);
		assertTrue(AppHost.describe(_fish).startsWith("Title: Fish Mode"));
	}

	@Test
	public void saveNeedsRodAndBaitPickedThroughPickers() {
		CatchesContentProvider provider = new CatchesContentProvider(_fish);
		// The barometer stored in the trip's default catch is what a new catch starts with.
		Catch defaults = provider.getDefaultCatch(_tripId);
		defaults.setBarometer(101.3f);
		provider.saveDefaultCatch(defaults, _tripId);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		_fish.findViewById(R.id.rod_2).performClick(); // an empty combo
		CatchActivity newCatch = follow(_fish, CatchActivity.class);
		// Only the new screen's setup runs with comma decimals, where 101.3 reads 101,3; the saved
		// barometer must still be 101.3.
		Locale.setDefault(locale);
		save(newCatch);
		assertEquals("Select the rod/reel and the bait you caught this fish on before saving.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The validation alert keeps the screen open.
		assertFalse(newCatch.isFinishing());

		newCatch.findViewById(R.id.reel).performClick();
		pickRod(newCatch);
		newCatch.findViewById(R.id.bait).performClick();
		pickBait(newCatch);
		assertTrue(AppHost.describe(newCatch).contains("Button: Deep Diver/Firetiger"));
		save(newCatch);
		// RESULT_OK means save finished the screen; index 0 is the trip's only catch, the one just
		// saved.
		assertEquals(Activity.RESULT_OK, shadowOf(newCatch).getResultCode());
		Catch saved = new CatchesContentProvider(_fish).getCatchesForTrip(_tripId).get(0);
		assertEquals("Crank 70/Baitcast 150 Deep Diver/Firetiger", saved.getRodDesc() + " " + saved.getBaitDesc());
		assertEquals(101.3f, saved.getBarometer(), 0.001f);
	}

	@Test
	public void exitReturnsTripAndReviewBackReturnsToDetail() {
		_fish.findViewById(R.id.exit).performClick();
		// Exit returns the trip in its result, so the detail screen can show it again.
		assertEquals(_tripId, ((Trip) shadowOf(_fish).getResultIntent().getSerializableExtra("trip")).get_id());
		result(_main, _fish);
		assertTrue(AppHost.describe(_main).contains("Title: Trip Detail"));

		_main.findViewById(R.id.review_catches).performClick();
		AppHost.idle();
		assertTrue(AppHost.describe(_main).contains("Title: Catches"));
		// BACK on the catches list returns to the detail screen without finishing MainActivity.
		AppHost.pressBack(_main);
		assertFalse(_main.isFinishing());
		assertTrue(AppHost.describe(_main).contains("Title: Trip Detail"));
	}

	/** Starts the activity the given one started, as the host does. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// cls decides which class is built; the consumed intent only supplies its extras and
		// action.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void result(Activity to, Activity finished) {
		// finished.getIntent() is the intent the starter launched, which receiveResult needs in
		// order to find the pending request code.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppHost.idle();
	}

	private static void save(CatchActivity catchActivity) {
		find(catchActivity, "Save Catch").performClick();
		AppHost.idle();
	}

	/** Picks the first casting rod (Crank 70) in the rod list the given activity started. */
	private static void pickRod(Activity from) {
		RodListActivity rods = follow(from, RodListActivity.class);
		// Flat position 1 is the row after the first group header.
		click(rods.getExpandableListView(), 1);
		result(from, rods);
	}

	/** Picks Hard Baits, Crankbaits, Deep Diver through the bait type list the given activity started. */
	private static void pickBait(Activity from) {
		BaitTypeListActivity types = follow(from, BaitTypeListActivity.class);
		click((ListView) types.findViewById(R.id.bait_type_list), 0);
		BaitSubTypeListActivity subTypes = follow(types, BaitSubTypeListActivity.class);
		click((ListView) subTypes.findViewById(R.id.bait_sub_type_list), 0);
		BaitListActivity baits = follow(subTypes, BaitListActivity.class);
		click((ListView) baits.findViewById(R.id.bait_list), 0);
		// The chosen bait goes up one level at a time, sub types before types, until it reaches
		// the screen that opened the bait picker.
		result(subTypes, baits);
		result(types, subTypes);
		result(from, types);
	}

	private static void click(ListView list, int position) {
		// getChildAt counts from the first visible row, so a position equals a child index only
		// while the list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	/** The shown view (action bar items included) whose text is the given text. */
	private static View find(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the given text, ignoring case;
		// get(0) throws if nothing matches.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
