/*
 * Previews a catch picture named in the launching Intent and publishes it to Facebook in two
 * blocking Graph requests. The first creates a custom catch object from the trip's water and state
 * code and the mfpURI extra. The second logs an action that points at the new object's id and
 * carries the typed caption. A UiLifecycleHelper gets every lifecycle call, so session changes
 * reach onSessionStateChange, which swaps the login and post buttons. If the open session lacks
 * publish_actions, pendingPost is set and permission is requested, and the post restarts only on
 * OPENED_TOKEN_UPDATED. A successful post finishes with RESULT_OK; an error dialog finishes with
 * RESULT_CANCELED.
 */
package com.elrenex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.widget.LoginButton;
import com.elrenex.android.R;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.Trip;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PostToFacebookActivity extends SherlockActivity 
{
	private final String TAG = getClass().getSimpleName();
	private UiLifecycleHelper uiHelper;
	private Button postButton;
	private LoginButton authButton;
	private ProgressDialog progressDialog;
	private String _pictureUri;
	private String _mfpUri;
	private Trip _trip;
	/**
	 * Passed with the permission request so its result, routed through onActivityResult to
	 * uiHelper, is matched to this request.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	/**
	 * The session must hold every entry here before the post requests run.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static final String PENDING_POST_KEY = "pendingPost";
	/**
	 * True only between asking for publish permission and the session's token update; kept across
	 * recreation under PENDING_POST_KEY.
	 */
	private boolean pendingPost;
		
	public PostToFacebookActivity(){
		Log.i(TAG, "constructor");
		
	}
	
	/**
	 * Field initializers run before onCreate, so this callback already exists when uiHelper is
	 * built with it.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The helper is created and given the saved state before the layout, so session state is
		// restored before the buttons are looked up.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.post_to_facebook_layout);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.post_to_facebook);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(R.drawable.facebook);
		
		// Restoring the flag lets a post that was waiting on the permission screen resume if the
		// activity was recreated meanwhile.
		if (savedInstanceState != null) {
			pendingPost = savedInstanceState.getBoolean(PENDING_POST_KEY, false);
		}
		
		setupUI();
		
		Log.i(TAG, "onCreateView");
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public void onResume() {
	    super.onResume();
	    // Opened or closed sessions are replayed so the buttons match the session; a replayed
	    // state other than OPENED_TOKEN_UPDATED also clears a waiting pendingPost and dismisses
	    // the progress dialog.
	    Session session = Session.getActiveSession();
	    if (session != null &&
	           (session.isOpened() || session.isClosed()) ) {
	      onSessionStateChange(session, session.getState(), null);
	    }

	    uiHelper.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwarding to the helper lets the session finish login and permission flows that return
	    // here with a result.
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}
	
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
	
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		uiHelper.onSaveInstanceState(bundle);
		// Written after the helper's own state so both are restored from the same bundle in
		// onCreate.
		bundle.putBoolean(PENDING_POST_KEY, pendingPost);
	}
	
	private void setupUI(){
		postButton = (Button)findViewById(R.id.postButton);
		authButton = (LoginButton)findViewById(R.id.authButton);
		Intent intent = getIntent();
		// The picture URI only feeds the preview; if the file is missing the preview stays empty
		// and posting still works.
		_pictureUri = intent.getStringExtra("pictureURI");
		_trip = (Trip)intent.getSerializableExtra("trip");
		Uri pictureURI = Uri.parse(_pictureUri);
		// Used as both the image and the url of the catch object built in publishFeedDialog.
		_mfpUri = intent.getStringExtra("mfpURI");
		
		try {
			Bitmap image = FishPicture.decodeUri(pictureURI, getContentResolver());
			ImageView catchPicture = (ImageView)findViewById(R.id.catch_picture);
			catchPicture.setImageBitmap(image);
		} catch (FileNotFoundException e) {
		}
	}
	
	public void onPostClick(View view) {
		// Dismissed when the post ends: success, error, refused permission or no open session.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.posting_to_facebook_title), 
				getResources().getString(R.string.posting_to_facebook_message));
		publishFeedDialog();
	}
	
	public void onCancelClick(View view) {
		setResult(RESULT_CANCELED);
		finish();		
	}
	
	private void requestPublishPermissions(Session session) {
		if (session != null) {
			// Content published with this permission defaults to the FRIENDS audience; a null
			// session makes the request a no-op.
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS)
				.setDefaultAudience(SessionDefaultAudience.FRIENDS)
				.setRequestCode(REAUTH_ACTIVITY_CODE);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}
		
	private void publishFeedDialog() {
		// Cleared first so a rerun from tokenUpdated does not loop; it is set again only if the
		// permission is still missing.
		pendingPost = false;
		
		Session session = Session.getActiveSession();
		
		if (session != null && session.isOpened()) {
			List<String> permissions = session.getPermissions();
			// For example, a session holding only basic permissions lacks publish_actions, so the
			// post waits for the permission flow instead of running.
			if (!permissions.containsAll(PERMISSIONS)) {
				pendingPost = true;
				requestPublishPermissions(session);
			} else {
				final Session s = session;
				// Both executeAndWait calls block, so they run here off the UI thread; errors
				// reach the UI through showError, while the success path dismisses, sets the
				// result and finishes from this thread.
				Thread thread = new Thread()
				{
				    @Override
				    public void run() {
				    	try {
					    	final EditText photoCaption = (EditText)findViewById(R.id.photo_caption);
					    	final String caption = photoCaption.getText().toString();
					    	// A trip on "Clear Lake" with state code "IA" gives the description
					    	// "Clear Lake, IA".
					    	final String description = _trip.getBodyOfWaterName() + ", " + _trip.getStateCode();
					    	// Factory.create returns a JSON-backed GraphObject; the setter stores
					    	// the JSON text as the request's object property.
					    	final CatchGraphObject catchItem = GraphObject.Factory.create(CatchGraphObject.class);
							final JSONObject jObject = new JSONObject();
							jObject.put("title", "nice catch!");
							jObject.put("description", description);
							jObject.put("image", _mfpUri);
							jObject.put("url", _mfpUri);
							catchItem.setObject(jObject.toString());
							
							// create an Open Graph object - the "catch"
							Request createCatchRequest = new Request(s,
									"me/objects/elrenex:catch",
									null,
									HttpMethod.POST);
							createCatchRequest.setGraphObject(catchItem);
							Response response = createCatchRequest.executeAndWait();
							
							if (response.getError() == null) {
								// The new object's id is what the log action refers to, so a
								// missing id stops the post before the second request.
								final PostResponse postResponse = response.getGraphObjectAs(PostResponse.class);
								if (postResponse != null && postResponse.getId() != null) {
									final String catchURI = postResponse.getId();
									// ok, now record the action...
									final LogGraphAction action = GraphObject.Factory.create(LogGraphAction.class);
									// The action's catch property links it to the object just
									// created; the caption becomes the action's message.
									action.setCatch(catchURI);
									action.setMessage(caption);
									
									Request actionRequest = new Request(s,
											"me/elrenex:log",
											null,
											HttpMethod.POST);
									actionRequest.setGraphObject(action);
								
									Response actionResponse = actionRequest.executeAndWait();
									
									if (actionResponse.getError() == null) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										setResult(RESULT_OK);
										finish();
									} else {
										FacebookRequestError error = actionResponse.getError();
										FacebookRequestError.Category category = error.getCategory();
										showError("Could not log the catch.");
										Log.e(TAG, "Could not log the catch. Category: " + category);
									}
								} else {
									showError("Could not get the catch response.");
									Log.e(TAG, "Could not get catch response");
								}
							} else {
								FacebookRequestError error = response.getError();
								FacebookRequestError.Category category = error.getCategory();
								showError("Could not create the catch.");
								Log.e(TAG, "There was an error creating the catch: " + category);
							}
				    	}
				    	catch(Exception ex){
				    		showError("There was an error posting the catch.");
				    		ex.printStackTrace();
				    	}
				    }
				};
				thread.start();
			}
		} else {
			// With no open session, only the progress dialog is dismissed and the screen stays as
			// it was.
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Safe to call from the background post thread because all work is posted to the UI thread;
	 * pressing OK cancels and finishes, so every reported failure ends this screen.
	 */
	private void showError(final String error){
		final Activity activity = this;
		runOnUiThread(new Runnable() {
	        public void run() {
	        	if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(getResources().getString(R.string.post_to_facebook_error_message) + "\n\n" + error)
		       .setTitle(R.string.post_to_facebook_error_title);
				
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						activity.setResult(RESULT_CANCELED);
						activity.finish();
					}
				});
			
				AlertDialog d = builder.create();
				d.show();
	        }
		});
	}
		
	/**
	 * Called on OPENED_TOKEN_UPDATED; restarts the post only when one was waiting for the new
	 * permission.
	 */
	private void tokenUpdated() {
		if (pendingPost) {
			publishFeedDialog();
		}
	}
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// A post waiting for publish permission that comes back without a token update was refused.
		if (pendingPost && !state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			pendingPost = false;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		// OPENED_TOKEN_UPDATED is also an opened state, so it is checked inside this branch and
		// does not change the buttons.
		if (state.isOpened()) {
	    	if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				tokenUpdated();
			} else {
				postButton.setVisibility(View.VISIBLE);
				authButton.setVisibility(View.GONE);
				Log.i(TAG, "Logged in...");
			}
		} else if (state.isClosed()) {
		    	postButton.setVisibility(View.GONE);
		    	authButton.setVisibility(View.VISIBLE);
		        Log.i(TAG, "Logged out...");
	    }
	}
	
	/**
	 * GraphObject proxy whose object property carries the catch's JSON text for the create
	 * request.
	 */
	private interface CatchGraphObject extends GraphObject {
	    // Getter for the object property
	    public String getObject();

	    // Setter for the object property
	    public void setObject(String object);
	  }
	
	/**
	 * OpenGraphAction already provides the message setter used for the caption; this adds the
	 * catch reference.
	 */
	private interface LogGraphAction extends OpenGraphAction {
	    // Getter for the catch property
	    public String getCatch();

	    // Setter for the catch property
	    public void setCatch(String object);
	  }
	
	/**
	 * Reads the id returned by the create request.
	 */
	private interface PostResponse extends GraphObject {
		  String getId();
		  void setId(String id);
	}
}
