/*
 * Checks that the signed-in user is read back from storage after a simulated restart, including a
 * stored value over 1024 bytes, and is gone after signing out. restart nulls the static user by
 * reflection and runs onCreate again, so the user can only come from storage. A second test checks
 * that MainActivity opens with five tabs, Dashboard first.
 */
package com.elrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The start: the signed-in user comes back from private storage, and MainActivity shows its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A new process: the static user is gone and MFPApplication starts again. */
	private static void restart(MFPApplication app) throws Exception {
		// Reflection clears the static field so that getLoggedInUser can only return what onCreate
		// reloads.
		Field user = MFPApplication.class.getDeclaredField("_user");
		user.setAccessible(true);
		user.set(null, null);
		app.onCreate();
	}

	@Test
	public void signedInUserSurvivesRestartUntilSignedOut() throws Exception {
		MFPApplication app = (MFPApplication) RuntimeEnvironment.getApplication();
		MFPApplication.setUser(app, new User("{\"UserID\":7,\"Username\":\"demo\",\"Password\":\"demo123\"}"));
		restart(app);
		assertEquals("demo", MFPApplication.getLoggedInUser().getUsername());
		assertEquals(7, MFPApplication.getLoggedInUser().getUserID());
		// a stored user longer than 1024 bytes
		String password = "p".repeat(1100);
		MFPApplication.setUser(app, new User("{\"UserID\":7,\"Username\":\"demo\",\"Password\":\"" + password + "\"}"));
		restart(app);
		// The whole 1100-character password must come back, not a cut-off prefix.
		assertEquals(password, MFPApplication.getLoggedInUser().getPassword());

		// A null user signs out, so nothing is loaded after the restart.
		MFPApplication.setUser(app, null);
		restart(app);
		assertNull(MFPApplication.getLoggedInUser());
	}

	@Test
	public void mainShowsFiveTabsDashboardFirst() {
		MainActivity activity = AppHost.startMain();
		assertEquals(5, activity.getSupportActionBar().getTabCount());
		// describe gives a title line and then a tabs line in which the selected tab is in
		// brackets.
		assertTrue(AppHost.describe(activity).startsWith("Title: Dashboard\nTabs: [TextView: Dashboard] TextView: Trips TextView: Tackle TextView: Patterns TextView: About\n"));
	}
}
