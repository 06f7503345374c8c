/*
 * Drives CatchActivity through the gallery and camera picture flows. A dialog button starts the
 * pick or capture intent, the test writes a 64 by 48 JPEG and hands back the result, and the
 * screen then starts SharePictureActivity with a pictureGuid. mediaStore has to be registered on
 * the activity that will receive the result before the result is delivered, because the screen
 * saves the picture through the content resolver's first media URI. The second test recreates the
 * screen between launching the camera and getting its result.
 */
package com.elrenex.android;

import static com.elrenex.android.AppHost.waitFor;
import static com.elrenex.android.ServerJobsTest.alert;
import static com.elrenex.android.ServerJobsTest.trip;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elrenex.android.activities.CatchActivity;
import com.elrenex.android.activities.CatchImageActivity;
import com.elrenex.android.activities.SharePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** A catch picture from the gallery or the camera is posted to the stand-in and shared; the posted picture shows by its guid. */
@RunWith(RobolectricTestRunner.class)
public class CatchPictureTest {

	/**
	 * BUTTON_NEUTRAL on the new-catch dialog chooses the gallery, which shows as an ACTION_PICK
	 * intent.
	 */
	@Test
	public void postPictureFromGallery() throws Exception {
		AppHost.syncTackle(); // the catch screen lists the species the tackle sync brought
		CatchActivity catchScreen = Robolectric.buildActivity(CatchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CatchActivity.class).putExtra("trip", trip())).setup().get();
		// a new catch asks for its picture: from the gallery
		alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		// getNextStartedActivity consumes the intent, and the same object is passed back to
		// receiveResult so Robolectric can match it to its request code.
		Intent pick = shadowOf(catchScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		mediaStore(catchScreen);

		File jpeg = new File(catchScreen.getCacheDir(), "walleye.jpg");
		// Width and height differ, so a picture that ended up turned on its side would fail the 64
		// and 48 checks below.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(catchScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		// peek leaves the share intent queued for the get that follows; waitFor idles the looper
		// between polls for up to 10 s.
		waitFor(() -> shadowOf(catchScreen).peekNextStartedActivity() != null);
		Intent share = shadowOf(catchScreen).getNextStartedActivity();
		assertEquals(SharePictureActivity.class.getName(), share.getComponent().getClassName());

		Activity shareScreen = Robolectric.buildActivity(SharePictureActivity.class, share).setup().get();
		// The share screen is built from that same intent and must show the local picture at its
		// full 64 pixel width.
		Bitmap shown = ((BitmapDrawable) ((ImageView) shareScreen.findViewById(R.id.catch_picture)).getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());

		// Only the guid is passed, so a height of 48 shows that CatchImageActivity loaded the
		// posted picture intact.
		CatchImageActivity posted = Robolectric.buildActivity(CatchImageActivity.class,
				new Intent().putExtra("pictureGuid", share.getStringExtra("pictureGuid"))).setup().get();
		ImageView picture = (ImageView) posted.findViewById(R.id.catch_picture);
		// The drawable is set later than setup, hence the wait.
		waitFor(() -> picture.getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void cameraPictureSurvivesRecreation() throws Exception {
		AppHost.syncTackle();
		// Set before the activity is built, so the camera branch sees mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<CatchActivity> controller = Robolectric.buildActivity(CatchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CatchActivity.class).putExtra("trip", trip())).setup();
		// BUTTON_POSITIVE chooses the camera.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG goes to the EXTRA_OUTPUT path, as a camera app writes it; the result intent
		// below carries no data.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));

		// the system recreates the catch screen while the camera is in front
		CatchActivity catchScreen = controller.recreate().get();
		// Registered on the recreated instance, because that is the activity receiving the result
		// and the resolver comes from it.
		mediaStore(catchScreen);
		// The null data means the recreated screen has to find the picture through the output
		// location it kept across recreation.
		shadowOf(catchScreen).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(catchScreen).peekNextStartedActivity() != null);
		assertEquals(SharePictureActivity.class.getName(), shadowOf(catchScreen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The device's media store keeps the picture saved to the gallery (the first insert) in a file. */
	private static void mediaStore(Activity activity) {
		// A single cache file backs both streams, so whatever the screen writes to the URI it can
		// read back.
		File media = new File(activity.getCacheDir(), "media1");
		// Only media row 1 is served, which covers one insert per test.
		Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		resolver.registerOutputStreamSupplier(saved, () -> open(() -> new FileOutputStream(media)));
		resolver.registerInputStreamSupplier(saved, () -> open(() -> new FileInputStream(media)));
	}

	/**
	 * Wraps the checked exceptions of the stream constructors so they fit the supplier lambdas;
	 * for example, a read before any write throws FileNotFoundException, rethrown as
	 * RuntimeException.
	 */
	private static <T> T open(Callable<T> stream) {
		try {
			return stream.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
