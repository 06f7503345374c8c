/*
 * Tests MainActivity's Tackle, Patterns and About tabs. The Tackle test fills rod combo slot 2 by
 * running the rod picker and the three bait pickers by hand. Each picker's result intent is passed
 * back to the screen that started it with receiveResult, and the test checks the combo shown and
 * the combo stored. The Patterns tests go through patterns(), which signs in, syncs from the
 * options menu and adds three data items to pattern 1. They then move through the list, detail,
 * notes and catch screens, and check that each tab keeps the screen it was last on.
 */
package com.elrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elrenex.android.activities.BaitListActivity;
import com.elrenex.android.activities.BaitSubTypeListActivity;
import com.elrenex.android.activities.BaitTypeListActivity;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.activities.RodListActivity;
import com.elrenex.android.data.PatternsContentProvider;
import com.elrenex.android.data.RodComboContentProvider;
import com.elrenex.android.domain.PatternDataItem;
import com.elrenex.android.domain.RodCombo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/** Clicks a row of the picker's list and returns the picker's result. */
	private static Intent pick(Activity picker, ListView list, int position) {
		// The picker has to finish with RESULT_OK, and its result intent is returned for the
		// caller to pass back up.
		shadowOf(list).performItemClick(position);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void tackleSlotTakesRodAndBaitFromPickers() throws Exception {
		// Tackle data is synced before MainActivity starts so the pickers have rows.
		AppHost.syncTackle();
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, "Tackle");

		main.findViewById(R.id.rod_2_reel).performClick();
		Intent toRods = shadowOf(main).getNextStartedActivity();
		RodListActivity rods = Robolectric.buildActivity(RodListActivity.class, toRods).setup().get();
		// Casting is the first group: its header, then Crank 70 and Flip Stick 73
		shadowOf(main).receiveResult(toRods, Activity.RESULT_OK, pick(rods, rods.getExpandableListView(), 2));
		// Runs queued main-looper work so the result is applied before the next click.
		AppHost.idle();

		main.findViewById(R.id.rod_2_bait).performClick();
		Intent toTypes = shadowOf(main).getNextStartedActivity();
		BaitTypeListActivity types = Robolectric.buildActivity(BaitTypeListActivity.class, toTypes).setup().get();
		// Choosing a type or sub type starts the next picker instead of finishing, so each next
		// intent is read from the shadow.
		shadowOf((ListView) types.findViewById(R.id.bait_type_list)).performItemClick(0);
		Intent toSubTypes = shadowOf(types).getNextStartedActivity();
		BaitSubTypeListActivity subTypes = Robolectric.buildActivity(BaitSubTypeListActivity.class, toSubTypes).setup().get();
		shadowOf((ListView) subTypes.findViewById(R.id.bait_sub_type_list)).performItemClick(0);
		Intent toBaits = shadowOf(subTypes).getNextStartedActivity();
		BaitListActivity baits = Robolectric.buildActivity(BaitListActivity.class, toBaits).setup().get();
		// Results go back innermost first: the bait picker's to the sub types, then the sub types'
		// to the types, then the types' to main. Each result intent must exist before it is passed
		// on.
		shadowOf(subTypes).receiveResult(toBaits, Activity.RESULT_OK, pick(baits, (ListView) baits.findViewById(R.id.bait_list), 1));
		shadowOf(types).receiveResult(toSubTypes, Activity.RESULT_OK, shadowOf(subTypes).getResultIntent());
		shadowOf(main).receiveResult(toTypes, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		AppHost.idle();

		// shown again when the tab comes back, read from the saved combo
		AppHost.selectTab(main, "About");
		AppHost.selectTab(main, "Tackle");
		String shown = AppHost.describe(main);
		assertTrue(shown, shown.contains("Rod Combo #2\nButton: Flip Stick 73/Baitcast 100\nButton: Shad Crank/Shad\n"));
		// Index 1 is slot 2; the IDs are those of the rod and bait rows picked above.
		RodCombo combo = new RodComboContentProvider(main).getRodCombos().get(1);
		assertEquals(2, combo.getRodID());
		assertEquals(3, combo.getBaitID());
	}

	private static MenuItem syncItem(MainActivity main) {
		// Builds the options menu into a RoboMenu and looks up item id 1. The test expects no such
		// item before signing in.
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findItem(1);
	}

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.patterns_listview);
	}

	/** Logged in, syncs patterns from the menu; pattern 1 gets a place, notes and a catch. */
	private static MainActivity patterns() throws Exception {
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, "Patterns");
		assertNull(syncItem(main));
		AppHost.signIn();
		// Once signed in, the sync item exists and selecting it starts the sync.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, syncItem(main));
		// the progress dialog goes when the sync reports back
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Added after the sync so that pattern 1, which the last argument names, is present; three
		// rows are added to the detail list.
		new PatternsContentProvider(main).insertPatternDataItems(Arrays.asList(
				new PatternDataItem(0, "Lat/Long", "46.5/-93.25", 1),
				new PatternDataItem(0, "Pattern Notes", "Slow jig on the rocks", 1),
				new PatternDataItem(0, "Catch 1", "Walleye 4 lb", 1)));
		return main;
	}

	@Test
	public void patternsListDetailItemsAndBack() throws Exception {
		MainActivity main = patterns();
		// The user patterns filter is on first; the purchased radio button swaps the list to the
		// other set.
		assertTrue(AppHost.describe(main).contains("Spring Walleye on Mille Lacs"));
		assertFalse(AppHost.describe(main).contains("Summer Bass on Weed Edges"));
		((RadioButton) main.findViewById(R.id.purchased_patterns)).performClick();
		AppHost.idle();
		assertFalse(AppHost.describe(main).contains("Spring Walleye on Mille Lacs"));
		assertTrue(AppHost.describe(main).contains("Summer Bass on Weed Edges"));
		((RadioButton) main.findViewById(R.id.user_patterns)).performClick();
		AppHost.idle();

		shadowOf(list(main)).performItemClick(0);
		AppHost.idle();
		assertTrue(AppHost.describe(main).startsWith("Title: Pattern Detail"));
		// Water Temp, Depth, Structure, then the three added
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		try {
			// Row 3 is the Lat/Long item. The locale is put back in finally so other tests keep
			// the default.
			shadowOf(list(main)).performItemClick(3);
		} finally {
			Locale.setDefault(locale);
		}
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Even under a comma locale the URL uses dots and six decimals, so 46.5 becomes 46.500000.
		assertEquals("http://maps.google.com?ll=46.500000,-93.250000", map.getDataString());

		shadowOf(list(main)).performItemClick(4);
		AppHost.idle();
		assertTrue(AppHost.describe(main).startsWith("Title: Pattern Notes"));
		assertTrue(AppHost.describe(main).contains("Slow jig on the rocks"));
		// Back from the notes screen returns to the detail inside the tab.
		AppHost.pressBack(main);
		assertTrue(AppHost.describe(main).startsWith("Title: Pattern Detail"));
		shadowOf(list(main)).performItemClick(5);
		AppHost.idle();
		assertTrue(AppHost.describe(main).contains("Walleye 4 lb"));
		// The home (up) item acts like back from the catch screen.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		AppHost.idle();
		assertTrue(AppHost.describe(main).startsWith("Title: Pattern Detail"));
		AppHost.pressBack(main);
		assertTrue(AppHost.describe(main).startsWith("Title: Patterns"));
		// Back from the detail pops inside the tab rather than closing MainActivity.
		assertFalse(main.isFinishing());
	}

	@Test
	public void tabsKeepTheirScreensAfterNavigating() throws Exception {
		MainActivity main = patterns();
		shadowOf(list(main)).performItemClick(0);
		AppHost.idle();
		AppHost.selectTab(main, "Tackle");
		assertTrue(AppHost.describe(main).startsWith("Title: Tackle"));
		// The Tackle tab builds its combo slots at least up to slot 6.
		assertTrue(AppHost.describe(main).contains("Rod Combo #6"));
		AppHost.selectTab(main, "Patterns");
		assertTrue(AppHost.describe(main).startsWith("Title: Pattern Detail"));
		// Up from the detail returns the Patterns tab to its list, which it must still show after
		// Dashboard is visited.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		AppHost.idle();
		AppHost.selectTab(main, "Dashboard");
		assertTrue(AppHost.describe(main).startsWith("Title: Dashboard"));
		AppHost.selectTab(main, "Patterns");
		assertTrue(AppHost.describe(main).startsWith("Title: Patterns"));
		assertTrue(AppHost.describe(main).contains("Spring Walleye on Mille Lacs"));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, "About");
		// The About screen ends with the app name and then the version line.
		assertTrue(AppHost.describe(main).endsWith("TextView: MFP\nTextView: Version 1.0\n"));
	}
}
