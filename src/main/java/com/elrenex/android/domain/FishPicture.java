package com.elrenex.android.domain;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * A utility class for working with photos used for catches.
 */
public class FishPicture {

    /**
     * Max size for the photos.
     */
    private static final int REQUIRED_SIZE = 950;

    /**
     * Get the url used to retrieve images from the remote site.
     * @param remotePhotoGuid the guid identifying the photo on the remote site.
     * @return the url as a string.
     */
    public static String mfpImageUrl(String remotePhotoGuid) {
        String urlString = "";
        try {
            URL url = new URL(MFPApplication.MFP_SCHEME, MFPApplication.MFP_HOST, MFPApplication.MFP_PORT, "/catchimages/" + remotePhotoGuid + ".jpg");
            urlString = url.toString();
        } catch (Exception ex) {
			// This shouldn't ever be thrown.
        }
        return urlString;
    }

    /**
     * Decode the byte array as a bitmap and add the watermark.
     * @param bytes the byte array to decode.
     * @return a decoded bitmap.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, so the first pass allocates no pixels. bytes must not be
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        // Calculate inSampleSize, choosing the smaller ratio
        int height = options.outHeight;
        int width = options.outWidth;
        int scale = 1;
        // Only images over 950 on a side are sampled down, and Math.round keeps the scale at 1 up
        // to 1424 pixels. With the smaller ratio a long thin image is not reduced: 4000x1000 gives
        // ratios 4 and 1, so scale 1 and a full-size decode. The decoder rounds the sample size
        // down to a power of two.
        if (height > REQUIRED_SIZE || width > REQUIRED_SIZE) {
            final int heightRatio = Math.round((float) height / (float) REQUIRED_SIZE);
            final int widthRatio = Math.round((float) width / (float) REQUIRED_SIZE);
            scale = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = scale;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // The watermark is sized from this sampled decode, so it scales with the decoded picture.
        return addWatermark(picture);
    }

    /**
     * Encode the bitmap as a byte array.
     * @param bitmap the bitmap to encode.
     * @return the byte array.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decode a selected image into a bitmap.
     * Decodes image and scales it to reduce memory consumption
     * @param selectedImage the uri of the selected image.
     * @param resolver the content resolver to use to open the image.
     * @return the image as a bitmap.
     * @throws FileNotFoundException if unable to read the file.
     */
    public static Bitmap decodeUri(Uri selectedImage, ContentResolver resolver) throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only. Throws FileNotFoundException if the uri cannot be opened.
        InputStream boundsIn = resolver.openInputStream(selectedImage);
        BitmapFactory.decodeStream(boundsIn, null, options);
        close(boundsIn);

        // Calculate inSampleSize, choosing the larger ratio
        int height = options.outHeight;
        int width = options.outWidth;
        int scale = 1;
        if (height > REQUIRED_SIZE || width > REQUIRED_SIZE) {
            final int heightRatio = Math.round((float) height / (float) REQUIRED_SIZE);
            final int widthRatio = Math.round((float) width / (float) REQUIRED_SIZE);
            // With the larger ratio the longer side ends near 950 or below: 4000x1000 gives ratios
            // 4 and 1, so scale 4 and 1000x250.
            scale = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        // Reopen the photo so that it points to the start of the stream
        InputStream in = resolver.openInputStream(selectedImage);

        Bitmap pictureBitmap = BitmapFactory.decodeStream(in, null, options);
        close(in);
        return pictureBitmap;
    }

    /**
     * Closes a stream that has been read; a failing close loses nothing.
     */
    private static void close(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Authenticate the user via facebook and then post a catch to their timeline.
     * @param activity the activity to run the authorization on.
     * @param theCatch the catch to post.
     * @param location the location to post the catch.
     * @param photo the photo to post
     * @param handler error handler.
     */
    public static void postToFacebook(final Activity activity, final Fragment fragment, Catch theCatch, Location location, Bitmap photo, final Handler handler) {
        // Acts only once the session reaches an opened state; every other state, and any exception
        // passed in, is ignored. The handler gets a Message with no data on success, or one
        // carrying an "exception" entry on failure.
        Session.StatusCallback statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (state.isOpened()) {
                    try {
                        Bundle postParams = new Bundle();
                        postParams.putString("type", "mfpandroid:catch");
                        postParams.putString("url", "http://samples.ogp.me/196757080483373");
                        postParams.putString("title", "Sample Catch");
                        postParams.putString("description", "");
                        Request request = new Request(session, "me/objects/mfpandroid:catch", postParams,
                                HttpMethod.POST);
                        // Blocks until the request completes, on whichever thread runs this
                        // callback.
                        Response requestResponse = request.executeAndWait();
                        Message msg = new Message();
                        FacebookRequestError requestError = requestResponse.getError();
                        if (requestError != null) {
                            Bundle data = new Bundle();
                            data.putSerializable("exception", requestError.getException());
                            msg.setData(data);
                        }
                        // dispatchMessage handles the message at once on the current thread
                        // instead of queueing it on the handler's looper.
                        handler.dispatchMessage(msg);
                    } catch (Exception ex) {
                        Bundle data = new Bundle();
                        data.putSerializable("exception", ex);
                        Message msg = new Message();
                        msg.setData(data);
                        handler.dispatchMessage(msg);
                    }
                }
            }

        };

        Session session = Session.getActiveSession();
        // A session that exists but is neither opened nor closed is opened with publish
        // permissions. A missing, open or closed one goes through openActiveSession with the login
        // UI allowed.
        if (session != null && (!session.isOpened() && !session.isClosed())) {
            // Open for read and write
            session.openForPublish(new Session.OpenRequest(fragment).setPermissions(Arrays.asList("basic_info", "publish_actions")).setCallback(statusCallback));
        } else {
            Session.openActiveSession(activity, fragment, true, statusCallback);
        }
    }

    /**
     * Rotates by orientation degrees and returns a bitmap filtered during the transform; 90 or 270
     * swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draw the watermark into the bottom-left corner of a copy of the picture at 60% opacity.
     */
    private static Bitmap addWatermark(Bitmap originalPicture) {
        InputStream watermarkStream = MFPApplication.getInstance().getResources().openRawResource(R.drawable.watermark);
        int picWidth = originalPicture.getWidth();
        int picHeight = originalPicture.getHeight();
        int watermarkWidth;
        int watermarkHeight;
        BitmapFactory.Options watermarkOpts = new BitmapFactory.Options();
        Bitmap watermarkBitmap = BitmapFactory.decodeStream(watermarkStream, null, watermarkOpts);
        close(watermarkStream);
        int origWatermarkWidth = watermarkBitmap.getWidth();
        int origWatermarkHeight = watermarkBitmap.getHeight();
        // Portrait pictures get a watermark 40% as wide as the picture. All others, squares
        // included, get one 40% as tall, keeping the watermark's aspect ratio. With a 200x100
        // watermark, 1000x1500 gives 400x200 and 1500x1000 gives 800x400.
        if (picWidth < picHeight) {
            // Taller than wide. Set watermark width to 40%
            watermarkWidth = Math.round(picWidth * .40f);
            float aspectRatio = ((float)origWatermarkWidth) / origWatermarkHeight;
            watermarkHeight = Math.round(watermarkWidth / aspectRatio);
        } else {
            // Wider than tall. Set watermark height to 40%
            watermarkHeight = Math.round(picHeight * .40f);
            float aspectRatio = ((float)origWatermarkHeight) / origWatermarkWidth;
            watermarkWidth = Math.round(watermarkHeight / aspectRatio);
        }

        // Draws onto a new bitmap of the same size and config, leaving the original untouched.
        Bitmap bmpWithWatermark = Bitmap.createBitmap(picWidth, picHeight, originalPicture.getConfig());
        Canvas canvas = new Canvas(bmpWithWatermark);
        canvas.drawBitmap(originalPicture, 0, 0, null);
        // Anchors the watermark to the bottom-left corner.
        int top = Math.round(picHeight - watermarkHeight);
        int right = Math.round(watermarkWidth);
        RectF destination = new RectF(0, top, right, picHeight);
        Paint paint = new Paint();
        // 153 of 255 is 60% opacity.
        paint.setAlpha(153);
        canvas.drawBitmap(watermarkBitmap, null, destination, paint);
        return bmpWithWatermark;
    }

    /**
     * Adds its own watermark, so a bitmap from decodeBytes, which already carries one, would be
     * saved with two.
     * @throws IOException if the gallery does not take the picture.
     */
    public static Uri saveToGallery(Bitmap originalPicture, String title, String description, ContentResolver cr) throws IOException {
        Bitmap pictureWithWatermark = addWatermark(originalPicture);
        String url = MediaStore.Images.Media.insertImage(cr, pictureWithWatermark, title, description);
        if (url == null)
            throw new IOException("The picture could not be saved to the gallery.");
        return Uri.parse(url);
    }
}
