/*
 * Tests the screen for sharing a catch picture under Robolectric. Each test builds the screen with
 * shareScreen, which writes a real PNG to the cache and adds a trip. The test then presses one of
 * the Twitter, Instagram, MFP or Facebook buttons and checks the intent started, the dialog shown
 * or the post that was recorded. open follows the intent that was started into a new activity of
 * the expected class, and click presses a view found by its text. The picture field keeps the URI
 * from the last shareScreen call so the Instagram test can compare it with the stream extra.
 */
package com.elrenex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.elrenex.android.activities.*;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.SharedPreferencesCredentialStore;
import com.elrenex.android.domain.Trip;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/** The share screen as CatchActivity opens it after a catch picture is posted. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The same GUID goes in as the pictureGuid extra and builds the expected MFP image URL, so the
	 * tweet text can be checked against FishPicture.mfpImageUrl(GUID).
	 */
	private static final String GUID = "0f3c2a9e-share-test";
	/**
	 * Set on each shareScreen call and compared with the EXTRA_STREAM of the Instagram send
	 * intent.
	 */
	private Uri picture;

	/**
	 * Writes a blank 40x30 RGB PNG into the app cache so the pictureURI extra names a file that
	 * exists. It then sets up SharePictureActivity with the picture, MFP URL, trip and GUID
	 * extras.
	 */
	private SharePictureActivity shareScreen() throws Exception {
		// Called before the activity starts so AppHost's stubs are in place when it runs. A later
		// call to the same method returns the recorded tweets.
		AppHost.stub();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "catch.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		picture = Uri.fromFile(file);
		Trip trip = new Trip();
		trip.setBodyOfWaterName("Lake Minnetonka");
		trip.setStateCode("MN");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePictureActivity.class);
		intent.putExtra("pictureURI", picture.toString());
		intent.putExtra("mfpURI", FishPicture.mfpImageUrl(GUID));
		intent.putExtra("trip", trip);
		intent.putExtra("pictureGuid", GUID);
		// setup() takes the activity through create, start and resume, so its buttons can be
		// clicked at once.
		return Robolectric.buildActivity(SharePictureActivity.class, intent).setup().get();
	}

	/** Clicks the share button and follows to the screen it starts. */
	private <T extends Activity> T open(Activity share, int button, Class<T> cls) {
		// Fails on the class check if the button started some other screen; next is null when
		// nothing was started.
		share.findViewById(button).performClick();
		Intent next = shadowOf(share).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Searches only the content view by visible text; get(0) throws when no view matches.
		activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void tweetsTheCatchWhenAuthorised() throws Exception {
		// Stores a token and secret pair in the default preferences so the Twitter screen starts
		// already authorised.
		new SharedPreferencesCredentialStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
				.write(new String[] { "user-token", "user-secret" });
		PostToTwitterActivity twitter = open(shareScreen(), R.id.post_to_twitter, PostToTwitterActivity.class);
		click(twitter, "Tweet");
		// Posting runs off the main thread, so the test waits until the screen is finishing before
		// it reads the stub.
		AppHost.waitFor(twitter::isFinishing);

		assertTrue(twitter.isFinishing());
		// Reads the last tweet the stub recorded. Its status is the water body, a comma, the state
		// code, a space and the image URL, and oauth_token must be the stored token.
		Map<String, String> tweet = AppHost.stub().twitter.tweets.get(AppHost.stub().twitter.tweets.size() - 1);
		assertEquals("Lake Minnetonka, MN " + FishPicture.mfpImageUrl(GUID), tweet.get("status"));
		assertEquals("user-token", tweet.get("oauth_token"));
	}

	@Test
	public void twitterSignInFailureIsShown() throws Exception {
		PostToTwitterActivity twitter = open(shareScreen(), R.id.post_to_twitter, PostToTwitterActivity.class);
		click(twitter, "Tweet");
		// not yet authorised: api.twitter.com can't be reached here for the request token
		String shown = shadowOf(ServerJobsTest.alert()).getMessage().toString();
		// Checked with startsWith because the error text may be followed by more detail; the
		// assertion shows the whole message when it fails.
		assertTrue(shown, shown.startsWith(twitter.getString(R.string.post_to_twitter_error_message)));
	}

	@Test
	public void instagramGetsThePictureOrTheNotInstalledMessage() throws Exception {
		SharePictureActivity share = shareScreen();
		// With no Instagram package installed, the click only shows the not-installed alert and
		// starts nothing.
		share.findViewById(R.id.post_to_instagram).performClick();
		assertEquals(share.getString(R.string.instagram_not_installed_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(share).getNextStartedActivity());

		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		instagram.applicationInfo = new ApplicationInfo();
		instagram.applicationInfo.packageName = instagram.packageName;
		// Registers a package under Instagram's name with the shadow package manager so the second
		// click sends the picture.
		shadowOf(share.getPackageManager()).installPackage(instagram);
		share.findViewById(R.id.post_to_instagram).performClick();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void postToMfpClosesTheScreen() throws Exception {
		PostToMFPActivity mfp = open(shareScreen(), R.id.post_to_mfp, PostToMFPActivity.class);
		click(mfp, "Post");
		AppHost.waitFor(mfp::isFinishing);

		assertTrue(mfp.isFinishing());
		// The progress dialog must be dismissed once the post is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void facebookShowsTheLoginButtonWithoutASession() throws Exception {
		PostToFacebookActivity facebook = open(shareScreen(), R.id.post_to_facebook, PostToFacebookActivity.class);

		assertEquals(View.VISIBLE, facebook.findViewById(R.id.authButton).getVisibility());
		assertEquals(View.GONE, facebook.findViewById(R.id.postButton).getVisibility());
		facebook.findViewById(R.id.authButton).performClick();
		// With no active session, the visible login button is the only way in, and it starts
		// Facebook's login activity.
		assertEquals("com.facebook.LoginActivity", shadowOf(facebook).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookPostEndsWhenPublishingIsRefused() throws Exception {
		// Opens a session that has only public_profile, so pressing post has to ask for publish
		// permission.
		Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), AccessToken.createFromExistingAccessToken(
				"user-token", null, null, AccessTokenSource.TEST_USER, Arrays.asList("public_profile")), null);
		SharePictureActivity share = shareScreen();
		share.findViewById(R.id.post_to_facebook).performClick();
		ActivityController<PostToFacebookActivity> controller = Robolectric.buildActivity(PostToFacebookActivity.class,
				shadowOf(share).getNextStartedActivity()).setup();
		controller.get().findViewById(R.id.postButton).performClick();
		// Facebook asks for the publish permission; the user refuses
		Intent permission = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", permission.getComponent().getClassName());
		// Pausing, delivering the cancelled result and resuming matches how a result comes back
		// from another activity.
		controller.pause();
		shadowOf(controller.get()).receiveResult(permission, Activity.RESULT_CANCELED, null);
		controller.resume();
		// The active session is static, so it is cleared here so that later tests in the same
		// process do not see it.
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);

		// After the refusal no dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
