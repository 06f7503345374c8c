package com.elrenex.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.data.DbHelper;
import com.elrenex.android.domain.User;
import com.elrenex.android.network.SyncHelper;
import com.elrenex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way its host does: MainActivity (with MFPApplication) from the launcher, the
 * package carrying a signing certificate as it always does on a device. Used by the start and tests.
 */
public final class AppHost {
	private static StubServer _stub;

	private AppHost() { }

	/** The stand-in server on the port the build names (mfp.port), started once. */
	public static StubServer stub() {
		try {
			if (_stub == null)
				_stub = StubServer.start(Integer.getInteger("mfp.port"));
		} catch (BindException e) {
			// already serving for another sandbox of this JVM
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return _stub;
	}

	/**
	 * A first run on a new device (TestMFPApplication, each test): each test has its own files, but
	 * the DbHelper singleton would outlive it in this JVM, so it is dropped and mfp.db copied again.
	 */
	public static void freshInstall() {
		try {
			Field instance = DbHelper.class.getDeclaredField("_instance");
			instance.setAccessible(true);
			if (instance.get(null) != null)
				((DbHelper) instance.get(null)).close();
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static MainActivity startMain() {
		stub();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the helpers answer from their own thread), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The demo user of the stand-in, signed in as a launch restores it. */
	public static void signIn() throws Exception {
		MFPApplication.setUser(RuntimeEnvironment.getApplication(), new User("{\"UserID\":1,\"Username\":\"demo\",\"Password\":\"demo123\"}"));
	}

	/** Signs in and syncs tackle from the stand-in, as screens that list species, rods and baits need. */
	public static void syncTackle() throws Exception {
		stub();
		signIn();
		Message[] synced = { null };
		SyncHelper.SyncTackle(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				synced[0] = message;
			}
		});
		waitFor(() -> synced[0] != null);
		assertNull(synced[0].getData().get("exception"));
	}

	/** A BACK press as a device delivers it: key-down, the main looper runs, then key-up. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Selects the tab whose custom view reads the given text. */
	public static void selectTab(SherlockFragmentActivity activity, String text) {
		ActionBar bar = activity.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			if (texts(bar.getTabAt(i).getCustomView()).contains(text))
				bar.selectTab(bar.getTabAt(i));
		}
		idle();
	}

	/** What the screen shows: the action bar's tabs, then the texts of the shown content. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder();
		if (activity instanceof SherlockFragmentActivity) {
			ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
			sb.append("Title: ").append(bar.getTitle()).append("\nTabs:");
			for (int i = 0; i < bar.getTabCount(); i++) {
				ActionBar.Tab tab = bar.getTabAt(i);
				sb.append(tab == bar.getSelectedTab() ? " [" : " ").append(texts(tab.getCustomView()).trim())
						.append(tab == bar.getSelectedTab() ? "]" : "");
			}
			sb.append('\n');
		}
		View content = activity.findViewById(android.R.id.content);
		sb.append(texts(content));
		return sb.toString();
	}

	/** The texts of the shown TextViews (buttons included) under a view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}
}
