/*
 * Keeps the app's local fishing data in step with a remote server, and uploads catch photos and
 * tweets. syncTackle downloads the user's reference codes, fish species, water bodies, rods and
 * baits, and replaces each local table through its content provider. SyncTrip runs that refresh
 * first, then uploads one trip with its catches and deletes the trip locally once the server
 * answers 200. SyncPatterns replaces the stored patterns the same way. Each public method does its
 * network work on a new thread and reports to the given Handler with a Message whose data holds an
 * "exception" entry on failure. PostToTwitter drives an OAuth handshake inside a WebView that
 * replaces the activity's content.
 */
package com.elrenex.android.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.data.BaitContentProvider;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.data.FishSpeciesContentProvider;
import com.elrenex.android.data.PatternsContentProvider;
import com.elrenex.android.data.ReferenceCodeContentProvider;
import com.elrenex.android.data.RodComboContentProvider;
import com.elrenex.android.data.RodReelContentProvider;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.data.WaterBodiesContentProvider;
import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.BaitSubType;
import com.elrenex.android.domain.BaitType;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.CredentialStore;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.FishSpecies;
import com.elrenex.android.domain.FishSubSpecies;
import com.elrenex.android.domain.Pattern;
import com.elrenex.android.domain.PatternDataItem;
import com.elrenex.android.domain.QueryStringParser;
import com.elrenex.android.domain.ReferenceCode;
import com.elrenex.android.domain.RodReel;
import com.elrenex.android.domain.SharedPreferencesCredentialStore;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.domain.TwitterUtils;
import com.elrenex.android.domain.User;
import com.elrenex.android.domain.WaterBody;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.auth.AccessToken;

/**
 * Holds only static members; the one piece of shared mutable state is the static wasCalled flag
 * used by PostToTwitter.
 */
public class SyncHelper {
	
	/**
	 * Paths are relative to the host, port and scheme taken from MFPApplication. The two paths
	 * ending in a slash get the user ID appended, so user 42 fetches "/API/Sync/GetUserData/42".
	 */
	private static final String SYNC_TRIPS_PATH = "/API/Sync/SyncTrips";
	private static final String SYNC_PATTERNS_PATH = "/API/Sync/GetUserPatterns/";
	private static final String GET_USER_DATA_PATH = "/API/Sync/GetUserData/";
	private static final String POST_IMAGE_PAGE = "/API/Sync/PostImage";

	private static final String TAG = SyncHelper.class.getSimpleName();

	/**
	 * Flattens UserRods[i].Rods[j] into a single list and inserts it in one call. The table is
	 * cleared before parsing starts, so a JSONException in the loop leaves it empty with nothing
	 * inserted.
	 */
	private static void insertRodReels(Context context, JSONObject jsonData) throws JSONException {
		JSONArray userRods = jsonData.getJSONArray("UserRods");
		RodReelContentProvider contentProvider = new RodReelContentProvider(context);
		List<RodReel> rodReels = new ArrayList<RodReel>();
		contentProvider.deleteAll();
		for (int i = 0; i < userRods.length(); i++) {
			JSONArray rods = userRods.getJSONObject(i).getJSONArray("Rods");
			for (int j = 0; j < rods.length(); j++) {
				JSONObject rodObj = rods.getJSONObject(j);
				RodReel rodReel = RodReel.fromJSON(rodObj);
				rodReels.add(rodReel);
			}
		}
		contentProvider.insert(rodReels);
	}

	/**
	 * Parses the whole type, sub-type and bait hierarchy before touching storage. The delete and
	 * the three inserts then run inside one provider transaction, and setTransactionSuccessful is
	 * reached only after every insert returns.
	 */
	private static void insertBaits(Context context, JSONObject jsonData)
			throws JSONException {
		List<BaitType> baitTypes = new ArrayList<BaitType>();
		List<BaitSubType> baitSubTypes = new ArrayList<BaitSubType>();
		List<Bait> baits = new ArrayList<Bait>();
		BaitContentProvider contentProvider = new BaitContentProvider(context);
		try {
			contentProvider.beginTransaction();
			JSONArray baitTypeArray = jsonData.getJSONArray("UserBaits");
			for (int i = 0; i < baitTypeArray.length(); i++) {
				JSONObject baitTypeObj = baitTypeArray.getJSONObject(i);
				BaitType baitType = BaitType.fromJSON(baitTypeObj);
				baitTypes.add(baitType);
				JSONArray baitSubTypeArray = baitTypeObj
						.getJSONArray("SubCategories");
				for (int j = 0; j < baitSubTypeArray.length(); j++) {
					JSONObject baitSubTypeObj = baitSubTypeArray
							.getJSONObject(j);
					// Each sub-type records its parent type's ID, and each bait below receives
					// both parent objects, so the links are fixed while the tree is walked.
					BaitSubType baitSubType = BaitSubType.fromJSON(
							baitSubTypeObj, baitType.getID());
					baitSubTypes.add(baitSubType);
					JSONArray baitArray = baitSubTypeObj.getJSONArray("Baits");
					for (int k = 0; k < baitArray.length(); k++) {
						JSONObject baitObj = baitArray.getJSONObject(k);
						Bait bait = Bait.fromJSON(baitObj, baitType,
								baitSubType);
						baits.add(bait);
					}
				}
			}
			// Rows are deleted only here, after all JSON is parsed, so malformed input throws
			// before the existing baits are touched.
			contentProvider.deleteAll();
			contentProvider.insertBaitTypes(baitTypes);
			contentProvider.insertBaitSubTypes(baitSubTypes);
			contentProvider.insertBaits(baits);
			contentProvider.setTransactionSuccessful();
		} finally {
			contentProvider.endTransaction();
		}
	}

	/**
	 * Called last in syncTackle, after the rod/reel and bait tables have been replaced, so any
	 * combo check runs against the fresh data.
	 */
	private static void removeInvalidCombos(Context context) {
		RodComboContentProvider contentProvider = new RodComboContentProvider(
				context);
		contentProvider.removeInvalidCombos();
	}

	/**
	 * The type string is used as the JSON key, the category for deleteAll and the category for
	 * each parsed code. For example, "MoonPhase" reads supportData.MoonPhase and replaces only
	 * that category's rows. A missing key throws before anything is deleted.
	 */
	private static void insertRefCodes(Context context, JSONObject supportData,
			String type) throws JSONException {
		JSONArray codes = supportData.getJSONArray(type);
		ReferenceCodeContentProvider refCodeProvider = new ReferenceCodeContentProvider(
				context);
		refCodeProvider.deleteAll(type);
		List<ReferenceCode> refCodes = new ArrayList<ReferenceCode>();
		for (int i = 0; i < codes.length(); i++) {
			JSONObject obj = codes.getJSONObject(i);
			ReferenceCode code = ReferenceCode.fromJSON(type, obj);
			refCodes.add(code);
		}
		refCodeProvider.insert(refCodes);
	}

	/**
	 * Unlike the other loaders, this one inserts each species and sub-species one row at a time.
	 * The sub-species are linked to species.getID(), which is read after insertSpecies returns.
	 */
	private static void insertFishSpecies(Context context,
			JSONObject supportData) throws JSONException {
		JSONArray speciesArray = supportData.getJSONArray("FishSpecies");
		FishSpeciesContentProvider contentProvider = new FishSpeciesContentProvider(
				context);
		// The table is cleared first, so a parse error partway through the array leaves only the
		// species inserted before it.
		contentProvider.deleteAll();
		for (int i = 0; i < speciesArray.length(); i++) {
			JSONObject obj = speciesArray.getJSONObject(i);
			FishSpecies species = FishSpecies.fromJSON(obj);
			contentProvider.insertSpecies(species);
			int speciesId = species.getID();
			JSONArray subspeciesArray = obj.getJSONArray("SubItems");
			for (int j = 0; j < subspeciesArray.length(); j++) {
				JSONObject subobj = subspeciesArray.getJSONObject(j);
				FishSubSpecies subSpecies = FishSubSpecies.fromJSON(subobj,
						speciesId);
				contentProvider.insertSubSpecies(subSpecies);
			}
		}
	}

	/**
	 * WaterBodies is an array of arrays. Every inner object is flattened into one list and
	 * inserted together after the table is cleared.
	 */
	private static void insertWaterBodies(Context context, JSONObject jsonData)
			throws JSONException {
		JSONArray bodies = jsonData.getJSONArray("WaterBodies");
		WaterBodiesContentProvider contentProvider = new WaterBodiesContentProvider(
				context);
		List<WaterBody> waterBodies = new ArrayList<WaterBody>();
		contentProvider.deleteAll();
		for (int i = 0; i < bodies.length(); i++) {
			JSONArray stateBodies = bodies.getJSONArray(i);
			for (int j = 0; j < stateBodies.length(); j++) {
				JSONObject bow = stateBodies.getJSONObject(j);
				WaterBody waterBody = WaterBody.fromJSON(bow);
				waterBodies.add(waterBody);
			}
		}
		contentProvider.insert(waterBodies);
	}

	/**
	 * With no logged-in user this returns without any request. A non-200 status throws with the
	 * connection-failed message, and an empty body throws with the authentication-failed message.
	 * Otherwise the tables are reloaded in a fixed order, ending with removeInvalidCombos after
	 * rods and baits.
	 */
	private static void syncTackle(Context context, boolean insertBodiesOfWater) throws Exception {

		MFPApplication app = MFPApplication.getInstance();
		Resources resources = app.getResources();

		User user = MFPApplication.getLoggedInUser();

		if (user != null) {
			int userid = user.getUserID();
			String hash = getUserToken();

			// The host is passed separately to execute, which is why the HttpGet holds only the
			// relative path.
			HttpHost target = new HttpHost(MFPApplication.MFP_HOST, MFPApplication.MFP_PORT, MFPApplication.MFP_SCHEME);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet get = new HttpGet(GET_USER_DATA_PATH + userid);
				get.setHeader("AuthToken", hash);
				HttpResponse response = client.execute(target, get);
				int status = response.getStatusLine().getStatusCode();
				if (status != 200) {
					String message = resources.getString(R.string.login_connection_failed_message);
					throw new Exception(message);
				} else {
					HttpEntity results = response.getEntity();
					String json = EntityUtils.toString(results);
					// The body is fully read into the string first, and consumeContent then
					// releases the entity.
					results.consumeContent();
					if (json == null || json.length() == 0) {
						String message = resources.getString(R.string.login_authentication_failed_message);
						throw new Exception(message);
					} else {
						// A missing key anywhere in the response throws a JSONException. That
						// exception propagates to the caller, so the steps that already ran keep
						// their new data.
						JSONObject jsonData = new JSONObject(json);
						JSONObject supportData = jsonData.getJSONObject("SupportData");
						insertRefCodes(context, supportData, "Elevation");
						insertRefCodes(context, supportData, "FishStructure");
						insertRefCodes(context, supportData, "MoonPhase");
						insertRefCodes(context, supportData, "Presentation");
						insertRefCodes(context, supportData, "RetrievalSpeed");
						insertRefCodes(context, supportData, "SkyConditions");
						insertRefCodes(context, supportData, "WaterBottom");
						insertRefCodes(context, supportData, "WaterClarity");
						insertRefCodes(context, supportData, "WaterCurrent");
						insertRefCodes(context, supportData, "WaterStructure");
						insertRefCodes(context, supportData, "WindDirection");
						insertRefCodes(context, supportData, "WindSpeed");
						insertFishSpecies(context, supportData);
						insertWaterBodies(context, jsonData);
						insertRodReels(context, jsonData);
						insertBaits(context, jsonData);
						removeInvalidCombos(context);
					}
				}
			} finally {
				// The connection manager is shut down on every path, including after the
				// exceptions thrown above.
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * A success Message carries no data. A failure puts the exception under "exception", so a
	 * handler can tell the two apart by checking for that key. dispatchMessage runs the handler's
	 * code directly on this worker thread rather than queuing it.
	 */
	public static void SyncTackle(final Context context,
			final Handler handler) {
		new Thread() {
			public void run() {
				try {
					syncTackle(context, true);
					Message message = new Message();
					handler.dispatchMessage(message);
				} catch (Exception e) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("exception", e);
					Message message = new Message();
					message.setData(bundle);
					handler.dispatchMessage(message);
				}
			}
		}.start();
	}

	/**
	 * The tackle refresh runs first, and any failure there skips the upload and goes to the same
	 * exception report. The request body is userPackage, which holds AuthToken, UserID and a Trips
	 * array containing this single trip.
	 */
	public static void SyncTrip(final Context context,
			final Handler handler, final Trip trip) {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {

					syncTackle(context, false);

					MFPApplication app = MFPApplication.getInstance();
					Resources resources = app.getResources();

					JSONObject userPackage = new JSONObject();
					String token = getUserToken();
					userPackage.put("AuthToken", token);
					// With no logged-in user, syncTackle returns quietly and this line throws a
					// NullPointerException, which the catch below reports to the handler.
					userPackage.put("UserID", MFPApplication.getLoggedInUser().getUserID());

					JSONArray tripsArray = new JSONArray();

					JSONObject tripObj = new JSONObject();
					tripObj.put("TripName",trip.getName());
					Date startDate = trip.getTripDate();
					// TripDate and StartTime both come from the trip date, formatted by the shared
					// date and time formats. Each field is left out of the JSON when its date is
					// null.
					if (startDate != null) {
						tripObj.put("TripDate",MFPApplication.DateFormat.format(startDate));
						tripObj.put("StartTime",MFPApplication.TimeFormat.format(startDate));
					}
					Date endDate = trip.getEndTime();
					if (endDate != null) {
						tripObj.put("EndTime",MFPApplication.TimeFormat.format(endDate));
                    }

					// Local type and country IDs are sent one lower than stored, so a local
					// TripTypeID of 3 goes out as 2.
					tripObj.put("TripTypeID", trip.getTripTypeId() - 1);
					tripObj.put("BowID", trip.getBodyOfWaterId());
					tripObj.put("BowName",trip.getBodyOfWaterName());
					tripObj.put("CountryID", trip.getCountryId() - 1);
					tripObj.put("StateCode", trip.getStateCode());
					// The trip object is added to the array before Catches is set. The array holds
					// the same object, so the catches put later are still part of the upload.
					tripsArray.put(tripObj);

					JSONArray catchesArray = new JSONArray();
					List<Catch> catches = getCatches(context, trip.get_id());
					for (int i = 0; i < catches.size(); i++) {
						Catch c = catches.get(i);
						JSONObject catchObj = new JSONObject();
						catchObj.put("CatchDate",MFPApplication.DateFormat.format(c.getDateTime()));
						catchObj.put("CatchTime",MFPApplication.TimeFormat.format(c.getDateTime()));
						catchObj.put("FishSpeciesID",c.getFishSpeciesID());
						int fishSubSpeciesID = c.getFishSubSpeciesID();
						// A sub-species ID of 0 is sent as -1. PresentationID and TipTrailerID
						// below get the same mapping, while the other IDs are sent unchanged.
						if (fishSubSpeciesID == 0) {
							fishSubSpeciesID = -1;
						}
						catchObj.put("FishSubSpeciesID",fishSubSpeciesID);
						catchObj.put("RodReelID", c.getRodReelID());
						catchObj.put("RodDesc", c.getRodDesc());
						catchObj.put("BaitID", c.getBaitID());
						catchObj.put("BaitTypeID", c.getBaitTypeID());
						catchObj.put("BaitSubTypeID", c.getBaitSubTypeID());
						catchObj.put("BaitDesc", c.getBaitDesc());
						catchObj.put("WaterClarityID", c.getWaterClarityID());
						catchObj.put("WindSpeedID", c.getWindSpeedID());
						catchObj.put("WindDirectionID", c.getWindDirectionID());
						catchObj.put("MoonPhaseID", c.getMoonPhaseID());
						catchObj.put("SkyConditionsID", c.getSkyConditionsID());
						catchObj.put("FishStructureID", c.getFishStructureID());
						catchObj.put("RetrievalSpeedID", c.getRetrievalSpeedID());
						catchObj.put("WaterStructureID", c.getWaterStructureID());
						catchObj.put("WaterBottomID", c.getWaterBottomID());
						catchObj.put("ElevationID", c.getElevationID());
						int presentationID = c.getPresentationID();
						if (presentationID == 0) {
							presentationID = -1;
						}
						catchObj.put("PresentationID", presentationID);
						catchObj.put("WaterCurrentID", c.getWaterCurrentID());
						int tipTrailerID = c.getTipTrailerID();
						if (tipTrailerID == 0) {
							tipTrailerID = -1;
						}
						catchObj.put("TipTrailerID", tipTrailerID);
						catchObj.put("WaterTemp", c.getWaterTemp());
						catchObj.put("Barometer", c.getBarometer());
						catchObj.put("AirTemp", c.getAirTemp());
						catchObj.put("Latitude", c.getLatitude());
						catchObj.put("Longitude", c.getLongitude());
						catchObj.put("FishWeight", c.getFishWeight());
						catchObj.put("FishLength", c.getFishLength());
						catchObj.put("WaterDepth", c.getWaterDepth());
						catchesArray.put(catchObj);
					}
					tripObj.put("Catches", catchesArray);

					userPackage.put("Trips", tripsArray);

					JSONObject wrapper = new JSONObject();
					wrapper.put("package", userPackage);

					HttpHost target = new HttpHost(MFPApplication.MFP_HOST, MFPApplication.MFP_PORT, MFPApplication.MFP_SCHEME);
					HttpPost post = new HttpPost(SYNC_TRIPS_PATH);
					// The entity is encoded as UTF-8 and labelled application/json.
					StringEntity entity = new StringEntity(
							userPackage.toString(), "UTF-8");
					entity.setContentType("application/json");
					post.setEntity(entity);
					HttpResponse response = client.execute(target, post);
					int status = response.getStatusLine().getStatusCode();
					// The body is read before the status check so that a failure message can
					// include the server's reply.
					HttpEntity results = response.getEntity();
					String json = EntityUtils.toString(results);
					results.consumeContent();
					// The local trip is deleted only on status 200. Any other status keeps it and
					// reports an exception.
					if (status == 200) {
						TripsContentProvider contentProvider = new TripsContentProvider(
								context);
						contentProvider.deleteTrip(trip.get_id());
						Message message = new Message();
						handler.dispatchMessage(message);
					} else {
						String message = resources.getString(R.string.sync_trips_failed_message);
						if (!TextUtils.isEmpty(json)) {
							// A non-empty reply is appended after a blank line, giving the
							// localized message, two newlines, then the server text.
							message = message + "\n\n" + json;
						}
						throw new Exception(message);
					}
				} catch (Exception e) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("exception", e);
					Message message = new Message();
					message.setData(bundle);
					handler.dispatchMessage(message);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Downloads the user's own patterns and purchased patterns, and replaces all stored patterns
	 * together with their data items. With no logged-in user it sends an empty success Message
	 * without making a request.
	 */
	public static void SyncPatterns(final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {

					MFPApplication app = MFPApplication.getInstance();
					Resources resources = app.getResources();

					User user = MFPApplication.getLoggedInUser();

					if (user != null) {
						int userid = user.getUserID();
						String hash = getUserToken();

						HttpHost target = new HttpHost(MFPApplication.MFP_HOST,
								MFPApplication.MFP_PORT, MFPApplication.MFP_SCHEME);
						HttpGet get = new HttpGet(SYNC_PATTERNS_PATH + userid);
						get.setHeader("AuthToken", hash);
						HttpResponse response = client.execute(target, get);
						int status = response.getStatusLine().getStatusCode();
						if (status != 200) {
							String message = resources.getString(R.string.sync_patterns_connection_failed_message);
							throw new Exception(message);
						} else {
							HttpEntity results = response.getEntity();
							String json = EntityUtils.toString(results);
							results.consumeContent();
							if (json == null || json.length() == 0) {
								String message = resources.getString(R.string.login_authentication_failed_message);
								throw new Exception(message);
							} else {
								JSONObject jsonData = new JSONObject(json);
								JSONArray userPatterns = jsonData.getJSONArray("UserPatterns");
								List<Pattern> patterns = new ArrayList<Pattern>();
								List<PatternDataItem> patternDataItems = new ArrayList<PatternDataItem>();
								for (int i = 0; i < userPatterns.length(); i++) {
									JSONObject userPattern = userPatterns.getJSONObject(i);
									// The second argument to Pattern.fromJSON is false for the
									// user's own patterns and true in the purchased loop below.
									// Both kinds go into the same list.
									Pattern pattern = Pattern.fromJSON(userPattern, false);
									patterns.add(pattern);
									JSONArray dataItemsArray = userPattern.getJSONArray("DataItems");
									for (int j = 0; j < dataItemsArray.length(); j++) {
										JSONObject userItem = dataItemsArray.getJSONObject(j);
										// Data items are linked to their parent through
										// pattern.getPatternID(), read from the parsed pattern.
										PatternDataItem dataItem = PatternDataItem.fromJSON(userItem, pattern.getPatternID());
										patternDataItems.add(dataItem);
									}
								}
                                JSONArray purchasedPatterns = jsonData.getJSONArray("PurchasedPatterns");
                                for (int i = 0; i < purchasedPatterns.length(); i++) {
                                    JSONObject purchasedPattern = purchasedPatterns.getJSONObject(i);
                                    Pattern pattern = Pattern.fromJSON(purchasedPattern, true);
                                    patterns.add(pattern);
                                    JSONArray dataItemsArray = purchasedPattern.getJSONArray("DataItems");
                                    for (int j = 0; j < dataItemsArray.length(); j++) {
                                        JSONObject userItem = dataItemsArray.getJSONObject(j);
                                        PatternDataItem dataItem = PatternDataItem.fromJSON(userItem, pattern.getPatternID());
                                        patternDataItems.add(dataItem);
                                    }
                                }

								// Stored patterns are deleted only after both arrays parse fully.
								// The delete and the two inserts are separate calls with no
								// transaction around them.
								PatternsContentProvider contentProvider = new PatternsContentProvider(context);
								contentProvider.deleteAll();
								contentProvider.insertPatterns(patterns);
								contentProvider.insertPatternDataItems(patternDataItems);
								Message message = new Message();
								handler.dispatchMessage(message);
							}
						}
					} else {
						handler.dispatchMessage(new Message());
					}
				} catch (Exception e) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("exception", e);
					Message message = new Message();
					message.setData(bundle);
					handler.dispatchMessage(message);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * The bitmap is decoded on the caller's thread, so a missing file throws FileNotFoundException
	 * to the caller before any thread starts. The worker compresses the image to JPEG at quality
	 * 100 and sends it as a single multipart part. On success, the handler gets "url",
	 * "pictureURI" and "pictureGuid".
	 */
	public static void PostImage(final Context context, final Handler handler,
			final Uri uri) throws FileNotFoundException {

		final Bitmap image = FishPicture.decodeUri(uri,context.getContentResolver());
		
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byteArray = stream.toByteArray();

					// The boundary must match the one given in the Content-Type header below and
					// must not appear in the image bytes.
					String boundry = "0xKhTmLbOuNdArY";
					String contentDisposition = "Content-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"";
					String contentType = "Content-Type: image/jpg";

					StringBuffer requestBodyBefore = new StringBuffer();
					// The part header reads "--" + boundary, CRLF, the disposition line, CRLF, the
					// type line, then a blank line before the raw bytes. The closing text is CRLF,
					// "--" + boundary + "--".
					requestBodyBefore.append("--").append(boundry)
							.append("\r\n").append(contentDisposition)
							.append("\r\n").append(contentType).append("\r\n")
							.append("\r\n");
					String before = requestBodyBefore.toString();
					StringBuffer requestBodyAfter = new StringBuffer();
					requestBodyAfter.append("\r\n").append("--").append(boundry)
							.append("--");
					String after = requestBodyAfter.toString();

					URL url = new URL(MFPApplication.MFP_SCHEME, MFPApplication.MFP_HOST, MFPApplication.MFP_PORT,
							POST_IMAGE_PAGE);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + boundry);
					DataOutputStream oStream = new DataOutputStream(
							conn.getOutputStream());
					oStream.writeBytes(before);
					oStream.write(byteArray);
					oStream.writeBytes(after);
					oStream.flush();
					oStream.close();
					// HttpURLConnection.getInputStream throws an IOException for error statuses
					// such as 500, so such replies end in the catch block rather than being
					// parsed.
					int responseCode = conn.getResponseCode();
					Log.i(TAG, Integer.toString(responseCode));
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream rStream = new ByteArrayOutputStream();
					// The reply is copied in 1024-byte chunks until read returns -1.
					byte[] bytes = new byte[1024];
					int bytesRead;
					while ((bytesRead = is.read(bytes)) != -1) {
						rStream.write(bytes, 0, bytesRead);
					}
					byte[] bytesReceived = rStream.toByteArray();
					rStream.close();
					is.close();
					// The bytes are decoded with the platform default charset.
					String response = new String(bytesReceived);
					Log.i(TAG, response);

					Bundle bundle = new Bundle();
					// The raw reply body is used as the picture GUID and is also passed to
					// FishPicture.mfpImageUrl to build the image URL.
					String imageUrl = FishPicture.mfpImageUrl(response);
					bundle.putString("url", imageUrl);
					bundle.putString("pictureURI", uri.toString());
					bundle.putString("pictureGuid", response);
					Message message = new Message();
					message.setData(bundle);
					handler.dispatchMessage(message);
				} catch (Exception e) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("exception", e);
					Message message = new Message();
					message.setData(bundle);
					handler.dispatchMessage(message);
				} finally {
					// conn stays null if the failure happened before openConnection, which is why
					// it is checked here.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * Set when a callback URL carrying oauth_token is handled, so that later onPageFinished calls
	 * for callbacks are ignored. It is reset after the tweet succeeds, or after the token exchange
	 * or tweet fails. Because it is static, it is shared by every call.
	 */
	static boolean wasCalled = false;

    /**
     * Must run on the UI thread because it creates a WebView and sets it as the activity's
     * content. A worker fetches a temporary token, builds the authorize URL, installs the client
     * and loads the page. The callback redirect then triggers the access-token exchange and the
     * tweet. A single Message and Bundle are reused for every outcome.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void PostToTwitter(final Activity activity, final SharedPreferences prefs, final Handler handler, final String tweetMessage, final Uri tweetImage, final String pictureGuid)
    {
        final WebView webview = new WebView(activity);
        webview.getSettings().setJavaScriptEnabled(true);    
        webview.setVisibility(WebView.VISIBLE);
        activity.setContentView(webview);

		final Message message = new Message();
		final Bundle data = new Bundle();

		Log.i(TAG, "Retrieving request token from Google servers");

		new Thread()
		{
			public void run() 
			{
				try
				{  
	    			// One signer is used for both requests. After the temporary token arrives, its
	    			// secret is set as tokenSharedSecret so that the access-token request is
	    			// signed with it.
	    			final OAuthHmacSigner signer = new OAuthHmacSigner();
	    			signer.clientSharedSecret = "YOUR_TWITTER_CONSUMER_SECRET";
		
	    			OAuthGetTemporaryToken temporaryToken = new OAuthGetTemporaryToken("https://api.twitter.com/oauth/request_token");
	    			temporaryToken.transport  = new ApacheHttpTransport();
	    			temporaryToken.signer = signer;
	    			temporaryToken.consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	    			// The server redirects the WebView to this callback address with query
	    			// parameters, and onPageFinished watches for that redirect.
	    			temporaryToken.callback = "http://localhost";
	
	    			OAuthCredentialsResponse tempCredentials = temporaryToken.execute();
	
	    			signer.tokenSharedSecret = tempCredentials.tokenSecret;
	    			OAuthAuthorizeTemporaryTokenUrl authorizeUrl = new OAuthAuthorizeTemporaryTokenUrl("https://api.twitter.com/oauth/authorize");
	
	    			authorizeUrl.temporaryToken = tempCredentials.token;
	    			String authorizationUrl = authorizeUrl.build();
	    		
		    		webview.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
		                	// Each time the authorize page starts loading, the handler receives
		                	// "auth_prompt" set to true.
		                	if (url.startsWith("https://api.twitter.com/oauth/authorize")) {
		                		Message update = new Message();
		                		Bundle updateBundle = new Bundle();
		                		updateBundle.putBoolean("auth_prompt", true);
		                		update.setData(updateBundle);
		    	                handler.dispatchMessage(update);
		                	}
						}
		            	@Override
		                public void onPageFinished(final WebView view, String url) {
		                	// Only callback URLs are handled. A URL with oauth_token leads to the
		                	// exchange, one with error= is reported as an exception, and any other
		                	// callback dispatches the shared message with whatever data it already
		                	// holds.
		                	if (!wasCalled && url.startsWith("http://localhost")) {
		                		if (url.indexOf("oauth_token=") != -1) {    						
		                			wasCalled = true;
		                			activity.runOnUiThread(new Runnable() {
		    	        	        	@Override
										public void run() {
		    	        	        		// Hides the page once the callback arrives, so the
		    	        	        		// callback address is not left showing while the
		    	        	        		// exchange runs.
		    	        	        		view.setVisibility(WebView.INVISIBLE);
		    	        	        	}
		    	                	});
		                			final CredentialStore credentialStore = new SharedPreferencesCredentialStore(prefs);
			                		    						
		                			// The request token and verifier come from the callback query
		                			// string, and the access-token request needs both.
		                			String requestToken = extractParamFromUrl(url, "oauth_token");
		                			String verifier = extractParamFromUrl(url, "oauth_verifier");
			                		    						
		                			signer.clientSharedSecret = "YOUR_TWITTER_CONSUMER_SECRET";
		    			    		
		                			final OAuthGetAccessToken accessToken = new OAuthGetAccessToken("http://api.twitter.com/oauth/access_token");
		                			accessToken.transport = new ApacheHttpTransport();
		                			accessToken.temporaryToken = requestToken;
		                			accessToken.signer = signer;
		                			accessToken.consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
		                			accessToken.verifier = verifier;
		                			// The exchange makes a network call, so it runs on its own
		                			// thread. Every result is handed back to the handler through
		                			// runOnUiThread.
		                			new Thread()
		                			{
		                				public void run() 
		                				{
		                					try 
		                					{
		                						OAuthCredentialsResponse credentials = accessToken.execute();

		                						signer.tokenSharedSecret = credentials.tokenSecret;

		                						// Credentials are stored as a two-element array:
		                						// token first, then secret.
		                						credentialStore.write(new String[] {credentials.token, credentials.tokenSecret});

		                						try
		                						{
		                							// The twitter4j AccessToken is built from the same
		                							// token and secret just stored. On success the
		                							// bundle gets "ok" set to true.
		                							AccessToken twitterToken = new twitter4j.auth.AccessToken(credentials.token, credentials.tokenSecret);
                                                    TwitterUtils.sendTweet(twitterToken,tweetMessage,tweetImage,pictureGuid);
		                							data.putBoolean("ok", true);
		                							message.setData(data);
		                							activity.runOnUiThread(new Runnable() {
		                				    	        	@Override
															public void run() {
		                				    	        		handler.dispatchMessage(message);
		                				    	        	}
		                				            	});
		                							wasCalled = false;
		        			    					}
		                						catch (Exception ex)
		        			    				    {
		                							ex.printStackTrace();
		                							data.putSerializable("exception", ex);
		                							message.setData(data);
		                							activity.runOnUiThread(new Runnable() {
		                				    	        	@Override
															public void run() {
		                				    	        		handler.dispatchMessage(message);
		                				    	        	}
		                				            	});
		                							wasCalled = false;
		                		    			}
		                					}
		                					catch (HttpResponseException ex) 
		                					{
		                						ex.printStackTrace();
		                						// An HTTP error from the exchange clears the stored
		                						// credentials and restarts the whole flow on the UI
		                						// thread. The restart creates a new WebView that
		                						// replaces the current one.
		                						credentialStore.clearCredentials();
		                						// Let the retried authorization flow handle its callback
		                						wasCalled = false;
		                				    	activity.runOnUiThread(new Runnable() {
		    	        	        	        	@Override
													public void run() {
		    	        	        	        		PostToTwitter(activity, prefs, handler, tweetMessage, tweetImage, pictureGuid);
		    	        	        	        	}
		    	                            });
		                					}
		                					catch (IOException ex) 
		                					{
		                						ex.printStackTrace();
		                						data.putSerializable("exception", ex);
		                						message.setData(data);
		                						activity.runOnUiThread(new Runnable() {
		                			    	        	@Override
														public void run() {
		                			    	        		handler.dispatchMessage(message);
		                			    	        	}
		                			            	});
		                						wasCalled = false;
		                					}
		                				}
		                			}.start();
		                						
		                		} else if (url.indexOf("error=") != -1) {   
		                	        // The error text comes from the callback's error parameter and
		                	        // is wrapped in an Exception, after any stored credentials are
		                	        // cleared.
		                	        view.setVisibility(WebView.INVISIBLE);    						
		                	        CredentialStore credentialStore = new SharedPreferencesCredentialStore(prefs);
		                			credentialStore.clearCredentials();
		                	    	String error = extractParamFromUrl(url, "error");
      	        	        		Exception exception = new Exception(error);
      	        	        		data.putSerializable("exception", exception);
      	        	        		message.setData(data);
		                			handler.dispatchMessage(message);
		                		} else {
                			    	activity.runOnUiThread(new Runnable() {
    	        	        	        @Override
										public void run() {
    	        	        	        	handler.dispatchMessage(message);
    	        	        	        }
    	                            });
		                		}
		                	}
		                    System.out.println("onPageFinished : "+url);
		                }
		            	
		            	private String extractParamFromUrl(String url, String paramName) 
		            	{           		
		            		String queryString = url.substring(
		        					url.indexOf("?", 0) + 1, 
		        					url.length());
		        			QueryStringParser queryStringParser = new QueryStringParser(queryString);		        		
		        			return queryStringParser.getQueryParamValue(paramName);
		            	}
		            });
		                		    				    		    	
		    		// Loading the authorize URL starts the user-facing step. Everything after this
		    		// happens in the WebViewClient callbacks.
		    		webview.loadUrl(authorizationUrl);
	    		}
				catch (Exception e)
				{
					// Failures while getting the temporary token or building the URL are reported
					// on the UI thread under "exception".
					e.printStackTrace();
					data.putSerializable("exception", e);
					message.setData(data);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handler.dispatchMessage(message);
						}
					});
	    		}
			}
		}.start();
	}
	
    // Auth token sent to the server: Base64 of "username|password"
    private static String getUserToken()
    {
        // Without a logged-in user, no encoding happens and this initial value is returned.
        String token = "";
        User user = MFPApplication.getLoggedInUser();
        if(user != null)
        {
            String username = user.getUsername();
            String password = user.getPassword();
            // Base64.DEFAULT wraps output into lines and ends it with a newline. Removing the
            // newlines keeps the token on one line for the AuthToken header and the JSON field.
            // getBytes uses the platform default charset.
            token = Base64.encodeToString((username + '|' + password).getBytes(), Base64.DEFAULT).replace("\n", "");
        }
        return token;
    }

	/**
	 * Catches are looked up by the trip's local ID, the same ID later used to delete the trip
	 * after a successful upload.
	 */
	private static List<Catch> getCatches(Context context, int tripId) {
		CatchesContentProvider provider = new CatchesContentProvider(context);
		return provider.getCatchesForTrip(tripId);
	}
}
