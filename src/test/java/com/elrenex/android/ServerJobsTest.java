/*
 * Runs each server job, through the real screens or the network helpers, against StubServer, then
 * checks both what the user sees and what the server recorded. click finds a visible, clickable
 * TextView by its shown text. alert waits for the next non-progress dialog and clears
 * Robolectric's latest-dialog record, so each call waits for a new one. Helper calls report to a
 * Handler on the main looper; reply captures the message data and notes whether it arrived there.
 * Tests that need a signed-in user call MFPApplication.setUser before the app starts.
 */
package com.elrenex.android;

import static com.elrenex.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrenex.android.activities.BaitTypeListActivity;
import com.elrenex.android.activities.CatchActivity;
import com.elrenex.android.activities.LicenseAgreementActivity;
import com.elrenex.android.activities.LoginActivity;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.activities.RegisterActivity;
import com.elrenex.android.activities.RodListActivity;
import com.elrenex.android.activities.TermsOfUseActivity;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.data.Database;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.Pattern;
import com.elrenex.android.domain.Registration;
import com.elrenex.android.domain.State;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.domain.User;
import com.elrenex.android.network.LoginHelper;
import com.elrenex.android.network.RegisterHelper;
import com.elrenex.android.network.SyncHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The server jobs (register, log in and out, tackle, trip and pattern sync) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Test
	public void logInThenOut() throws Exception {
		MainActivity main = AppHost.startMain();
		click(main, string(R.string.login));
		// peek leaves the intent queued; it is kept so the login result can be routed back to
		// MainActivity.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.username, "demo");
		type(login, R.id.password, "wrong");
		click(login, string(R.string.login));
		// the stand-in answers a wrong password with an empty body
		assertEquals(string(R.string.login_authentication_failed_message), alertMessage());

		type(login, R.id.password, "demo123");
		click(login, string(R.string.login));
		// Login answers asynchronously, so the test waits until the screen finishes.
		waitFor(login::isFinishing);
		// Robolectric does not deliver results between activities, so the result is handed over
		// here; MainActivity then shows the logged-in user.
		shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		AppHost.idle();
		assertEquals(1, MFPApplication.getLoggedInUser().getUserID());
		assertTrue(AppHost.describe(main).contains(string(R.string.logged_in_as, "demo")));

		// Logout takes effect at once, without waiting on the server.
		click(main, string(R.string.logout));
		assertNull(MFPApplication.getLoggedInUser());
		assertTrue(AppHost.describe(main).contains(string(R.string.not_logged_in)));
	}

	@Test
	public void register() throws Exception {
		MainActivity main = AppHost.startMain();
		click(main, string(R.string.register));
		Intent intent = shadowOf(main).peekNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

		// An empty form fails the first check, the username.
		click(register, string(R.string.register));
		assertEquals(string(R.string.register_invalid_username), alertMessage());

		// The terms button only starts its screen; the license screen is built to check that its
		// done button finishes it.
		click(register, string(R.string.review_terms));
		assertEquals(TermsOfUseActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		click(register, string(R.string.review_license));
		Activity license = Robolectric.buildActivity(LicenseAgreementActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		license.findViewById(R.id.done).performClick();
		assertTrue(license.isFinishing());

		type(register, R.id.register_username, "newangler");
		type(register, R.id.register_email, "nell.example.com");
		type(register, R.id.register_password, "secret1");
		type(register, R.id.register_password_confirm, "secret1");
		type(register, R.id.register_first_name, "Nell");
		type(register, R.id.register_last_name, "Newman");
		Spinner states = (Spinner) register.findViewById(R.id.register_state);
		click(register, string(R.string.register));
		// Every field is filled in but no state is chosen, so the form is refused before anything
		// is sent.
		assertEquals(string(R.string.register_invalid_state), alertMessage());

		// Canada reloads the spinner with provinces, for example ON for Ontario; USA then brings
		// the states back before MN is chosen.
		register.findViewById(R.id.register_canada).performClick();
		assertEquals("Ontario", states.getItemAtPosition(indexOf(states, "ON")).toString());
		register.findViewById(R.id.register_usa).performClick();
		states.setSelection(indexOf(states, "MN"));
		((RadioButton) register.findViewById(R.id.register_accept_agreements_yes)).setChecked(true);
		// the stand-in's error codes: 6 an invalid email, 2 an email already registered
		click(register, string(R.string.register));
		assertEquals(string(R.string.register_error_6), alertMessage());
		// An upper-case address still matches the registered demo email, which gives error 2.
		type(register, R.id.register_email, "DEMO@example.com");
		click(register, string(R.string.register));
		assertEquals(string(R.string.register_error_2), alertMessage());

		type(register, R.id.register_email, "nell@example.com");
		click(register, string(R.string.register));
		// Success finishes the screen; its result carries the new user to MainActivity.
		waitFor(register::isFinishing);

		shadowOf(main).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		AppHost.idle();
		assertEquals("newangler", MFPApplication.getLoggedInUser().getUsername());
		assertTrue(AppHost.describe(main).contains(string(R.string.logged_in_as, "newangler")));
	}

	@Test
	public void registerFormSurvivesRecreation() throws Exception {
		AppHost.stub();
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		// The first recreate runs on a fresh form; the second follows a failed server attempt and
		// a later edit.
		RegisterActivity register = controller.recreate().get(); // before any register click
		register.findViewById(R.id.register_canada).performClick();
		Spinner states = (Spinner) register.findViewById(R.id.register_state);
		states.setSelection(indexOf(states, "ON"));
		type(register, R.id.register_username, "nellnewman");
		type(register, R.id.register_email, "nell.example.com");
		type(register, R.id.register_password, "secret1");
		type(register, R.id.register_password_confirm, "secret1");
		type(register, R.id.register_first_name, "Nell");
		type(register, R.id.register_last_name, "Newman");
		((RadioButton) register.findViewById(R.id.register_accept_agreements_yes)).setChecked(true);
		click(register, string(R.string.register));
		assertEquals(string(R.string.register_error_6), alertMessage());
		// an edit after the failed attempt, then the system recreates the screen
		type(register, R.id.register_first_name, "Nellie");

		// Country, province and the edit made after the error all have to survive recreation.
		register = controller.recreate().get();
		assertTrue(((RadioButton) register.findViewById(R.id.register_canada)).isChecked());
		assertEquals("ON", ((State) ((Spinner) register.findViewById(R.id.register_state)).getSelectedItem()).getCode());
		assertEquals("Nellie", ((TextView) register.findViewById(R.id.register_first_name)).getText().toString());
	}

	@Test
	public void syncTackle() throws Exception {
		AppHost.signIn();
		MainActivity main = AppHost.startMain();
		click(main, string(R.string.sync_tackle));
		// The completion alert appears only after the sync answers.
		assertEquals(string(R.string.sync_tackle_complete_message), alertMessage());

		CatchActivity catchScreen = Robolectric.buildActivity(CatchActivity.class,
				new Intent(main, CatchActivity.class).putExtra("trip", trip())).setup().get();
		Spinner species = (Spinner) catchScreen.findViewById(R.id.species);
		// Species appear in the order of the synced tackle.
		assertEquals("[Bass, Panfish, Pike, Walleye]", items(species));
		// Index 3 is Walleye; its sub species fill in on the next looper pass, hence the idle.
		species.setSelection(3);
		AppHost.idle();
		assertEquals("[Sauger, Walleye]", items((Spinner) catchScreen.findViewById(R.id.sub_species)));
		assertTrue(items((Spinner) catchScreen.findViewById(R.id.sky)).contains("Partly cloudy"));
		assertTrue(items((Spinner) catchScreen.findViewById(R.id.moon_phase)).contains("Full moon"));

		catchScreen.findViewById(R.id.reel).performClick();
		ExpandableListAdapter rods = Robolectric.buildActivity(RodListActivity.class, shadowOf(catchScreen).getNextStartedActivity())
				.setup().get().getExpandableListAdapter();
		// getChild(group, child): the first rod of the second group, then the second rod of the
		// first group.
		assertEquals("Trail Spin 66", ((Map<?, ?>) rods.getChild(1, 0)).get("rodName"));
		assertEquals("Flip Stick 73", ((Map<?, ?>) rods.getChild(0, 1)).get("rodName"));
		catchScreen.findViewById(R.id.bait).performClick();
		Activity baits = Robolectric.buildActivity(BaitTypeListActivity.class, shadowOf(catchScreen).getNextStartedActivity()).setup().get();
		// The screen description is also the failure message, so a failing check shows what was
		// listed.
		assertTrue(AppHost.describe(baits), AppHost.describe(baits).contains("Hard Baits"));
	}

	@Test
	public void syncTrip() throws Exception {
		AppHost.signIn();
		// Inserted directly into a fresh database, so this trip gets row id 1, the TripID the
		// catch below uses.
		new TripsContentProvider(RuntimeEnvironment.getApplication()).insert(Database.Trips.TRIPS_URI, trip().getContentValues());
		Catch walleye = new Catch();
		walleye.setTripID(1);
		walleye.setDateTime(new Date());
		walleye.setFishSpeciesID(2);
		new CatchesContentProvider(RuntimeEnvironment.getApplication()).insert(walleye);
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, string(R.string.trips));
		ListView trips = (ListView) main.findViewById(R.id.trip_listview);
		trips.performItemClick(trips.getChildAt(0), 0, 0);
		AppHost.idle();
		click(main, string(R.string.sync_trip));
		// Confirms the sync question; the alert that follows is the completion message.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = alert();
		assertEquals(string(R.string.sync_trips_complete_message), shadowOf(done).getMessage().toString());
		// What StubServer holds for user 1 must include both the trip name and the catch's
		// species.
		String synced = AppHost.stub().getTrips(1).toString();
		assertTrue(synced, synced.contains("TripName=Evening bite") && synced.contains("FishSpeciesID=2"));

		// Closing the completion alert empties the Trips list, so its count drops to 0.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, ((ListView) main.findViewById(R.id.trip_listview)).getCount());
	}

	@Test
	public void syncPatterns() throws Exception {
		AppHost.signIn();
		MainActivity main = AppHost.startMain();
		AppHost.selectTab(main, string(R.string.patterns));
		// the action bar draws its items on the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(main, string(R.string.sync_patterns));
		ListView patterns = (ListView) main.findViewById(R.id.patterns_listview);
		// Patterns arrive asynchronously; the wait ends once the list has any row.
		waitFor(() -> patterns.getCount() > 0);
		assertEquals("Spring Walleye on Mille Lacs", ((Pattern) patterns.getItemAtPosition(0)).getPatternName());
		// The purchased filter swaps the contents of the same list.
		main.findViewById(R.id.purchased_patterns).performClick();
		assertEquals("Summer Bass on Weed Edges", ((Pattern) patterns.getItemAtPosition(0)).getPatternName());
	}

	@Test
	public void syncRefusedForStaleToken() throws Exception {
		// The stored password no longer matches the demo account on StubServer.
		MFPApplication.setUser(RuntimeEnvironment.getApplication(), new User("{\"UserID\":1,\"Username\":\"demo\",\"Password\":\"old\"}"));
		MainActivity main = AppHost.startMain();
		click(main, string(R.string.sync_tackle));
		// the stand-in answers 401
		assertEquals(string(R.string.login_connection_failed_message), alertMessage());
	}

	@Test
	public void loginAndRegisterAnswerOnTheMainThread() throws Exception {
		AppHost.stub();
		// Each check fails if handleMessage ran on any thread other than the main looper's.
		assertTrue(reply(handler -> new LoginHelper().Login("demo", "demo123", handler)).getBoolean("mainThread"));
		// an empty registration: the stand-in answers error 5
		assertTrue(reply(handler -> new RegisterHelper().Register(new Registration(), handler)).getBoolean("mainThread"));
	}

	@Test
	public void credentialsStayOutOfRequestPaths() throws Exception {
		// the Base64 of "troutman|Catch?22" holds a '/'
		Registration registration = new Registration();
		registration.setUsername("troutman");
		registration.setPassword("Catch?22");
		registration.setEmail("troutman@example.com");
		// Registers the user first, so login and both syncs run with its credentials.
		User user = (User) reply(handler -> new RegisterHelper().Register(registration, handler)).getSerializable("user");
		MFPApplication.setUser(RuntimeEnvironment.getApplication(), user);
		assertNotNull(reply(handler -> new LoginHelper().Login("troutman", "Catch?22", handler)).getSerializable("user"));
		assertNull(reply(handler -> SyncHelper.SyncTackle(RuntimeEnvironment.getApplication(), handler)).getSerializable("exception"));
		assertNull(reply(handler -> SyncHelper.SyncPatterns(RuntimeEnvironment.getApplication(), handler)).getSerializable("exception"));
		// paths holds each request path StubServer saw; the check fails if the given fragment
		// appears in any of them.
		String paths = AppHost.stub().paths.toString();
		assertFalse(paths, paths.contains("dHJvdXRtYW58"));
	}

	/**
	 * Lets a lambda that starts a helper throw checked exceptions.
	 */
	interface Call { void start(Handler handler) throws Exception; }

	/** The data of the message a helper's call sends its handler (made on the main looper), with whether it ran there. */
	static Bundle reply(Call call) throws Exception {
		// A one-element array, so the anonymous handler can hand the data back to this method.
		Bundle[] reply = { null };
		call.start(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Stored into the data before it is kept, so the flag travels in the returned
				// Bundle.
				message.getData().putBoolean("mainThread", Looper.myLooper() == Looper.getMainLooper());
				reply[0] = message.getData();
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	static Trip trip() {
		// Arguments in the order TripsListAdapter passes them: id 0, country 2, trip type 1, user
		// 1, name, water body 2, its name, state, trip date, end time, empty location.
		return new Trip(0, 2, 1, 1, "Evening bite", 2, "Mille Lacs Lake", "MN", new Date(), new Date(), "");
	}

	/** The next alert shown (progress dialogs aside). */
	static AlertDialog alert() throws Exception {
		// ProgressDialog extends AlertDialog, so it is excluded; otherwise the wait would stop at
		// a busy indicator.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the record makes the next call wait for a newly shown dialog instead of
		// returning this one again.
		ShadowAlertDialog.reset();
		return dialog;
	}

	static String alertMessage() throws Exception {
		return shadowOf(alert()).getMessage().toString();
	}

	static String items(Spinner spinner) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(String.valueOf(spinner.getItemAtPosition(i)));
		return items.toString();
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the shown button (or action item) that reads the text. */
	static void click(Activity activity, String text) {
		// Searching from the decor view also reaches action bar items.
		TextView button = button(activity.getWindow().getDecorView(), text);
		assertNotNull(text, button);
		button.performClick();
		AppHost.idle();
	}

	private static TextView button(View view, String text) {
		// An invisible view hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// contentEquals compares characters, so a styled CharSequence still matches; the first
		// match found depth first wins.
		if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static int indexOf(Spinner states, String code) {
		for (int i = 0; i < states.getCount(); i++)
			if (code.equals(((State) states.getItemAtPosition(i)).getCode()))
				return i;
		// Fails the test when no entry has the code.
		throw new AssertionError(code);
	}
}
