/*
 * Drives the dashboard from the signed-in user kept by MFPApplication. setUserInfo reads that user
 * and shows or hides four buttons, and each button handler changes the state and then calls
 * setUserInfo again. Login and register run as activities started for result. Tackle sync shows a
 * progress dialog and hands a SyncTackleHandler to SyncHelper; the handler later closes the dialog
 * and shows a success or failure alert.
 */
package com.elrenex.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.activities.LoginActivity;
import com.elrenex.android.activities.RegisterActivity;
import com.elrenex.android.domain.User;
import com.elrenex.android.network.SyncHelper;

import java.lang.ref.WeakReference;

/**
 * First tab. Shows the signed-in user and offers log in / register while signed out, and log out /
 * tackle sync while signed in.
 */
public class DashboardActivity extends SherlockFragment {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Request codes for startActivityForResult. onActivityResult handles only REQUEST_CODE_LOGIN
	 * specially; any other OK result just refreshes the screen.
	 */
	private final int REQUEST_CODE_LOGIN = 1;
	private final int REQUEST_CODE_REGISTER = 2;

	/**
	 * Package-private so SyncTackleHandler can read it to get a context for the alert.
	 */
	View _view;
	private ProgressDialog _progressDialog;
	/**
	 * Static, so handleMessage reaches it without a fragment instance. It posts through this
	 * field, and each sync click replaces the field, so posting uses the handler from the latest
	 * click.
	 */
	private static SyncTackleHandler _syncTackleHandler;

	public DashboardActivity()
	{
		Log.i(TAG,"constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_view = inflater.inflate(R.layout.activity_dashboard, container, false);

		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setIcon(R.drawable.scringo_push_notification_icon);
		ab.setTitle(R.string.dashboard);
		ab.setDisplayHomeAsUpEnabled(false);

		setupUI();

		Log.i(TAG,"onCreate");

		return _view;
	}

	/**
	 * LoginActivity returns the user as the "user" extra and leaves storing it to the caller.
	 * RegisterActivity stores the user itself, so only the screen is refreshed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == REQUEST_CODE_LOGIN) {
				// The User arrives as a Serializable extra and is saved through setUser before
				// setUserInfo reads it back.
				User user = (User)intent.getSerializableExtra("user");
				MFPApplication.setUser(_view.getContext(), user);
			}
			setUserInfo();
		}
	}

	private void setupUI()
	{
		Button btnLogin = (Button)_view.findViewById(R.id.login);
		btnLogin.setOnClickListener(handleLoginClick);

		Button btnRegister = (Button)_view.findViewById(R.id.register);
		btnRegister.setOnClickListener(handleRegisterClick);

		Button btnLogout = (Button)_view.findViewById(R.id.logout);
		btnLogout.setOnClickListener(handleLogoutClick);

		Button btnSyncTackle = (Button)_view.findViewById(R.id.sync_tackle);
		btnSyncTackle.setOnClickListener(handleSyncTackleClick);

		setUserInfo();
	}

	/**
	 * Shows the user name and the buttons that fit the current sign-in state.
	 */
	private void setUserInfo()
	{
		// A null user means signed out. This one flag drives both the text and the four
		// visibilities, so either login and register are shown, or logout and sync.
		User user = MFPApplication.getLoggedInUser();
		boolean loggedIn = (user != null);

		TextView txtUser = (TextView)_view.findViewById(R.id.user_name);
		if(loggedIn) {
			txtUser.setText(getResources().getString(R.string.logged_in_as, user.getUsername()));
		}
		else {
			txtUser.setText(R.string.not_logged_in);
		}

		_view.findViewById(R.id.login).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		_view.findViewById(R.id.register).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		_view.findViewById(R.id.logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		_view.findViewById(R.id.sync_tackle).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	private View.OnClickListener handleLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(_view.getContext(), LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	};

	private View.OnClickListener handleRegisterClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(_view.getContext(), RegisterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_REGISTER);
		}
	};

	private View.OnClickListener handleLogoutClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Storing a null user records the sign-out; setUserInfo then shows the signed-out
			// buttons.
			MFPApplication.setUser(_view.getContext(), null);
			setUserInfo();
		}
	};

	/**
	 * The dialog stays up until SyncTackleHandler receives the sync result.
	 */
	private View.OnClickListener handleSyncTackleClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context context = _view.getContext();
			Resources r = context.getResources();
			// Kept in a field because the handler, not this listener, closes it.
			_progressDialog = ProgressDialog.show(
					context,
					r.getString(R.string.sync_tackle_dialog_title),
					r.getString(R.string.sync_tackle_dialog_message)
					);

			// A new handler is made for each click, and it holds this fragment only through a weak
			// reference.
			_syncTackleHandler = new SyncTackleHandler(DashboardActivity.this);
			SyncHelper.SyncTackle(context, _syncTackleHandler);
		}
	};

	/**
	 * Does nothing if no sync dialog has been shown yet.
	 */
	public void dismissProgressDialog() {
		if (_progressDialog != null)
			_progressDialog.dismiss();
	}

	/**
	 * Receives the sync result on the sync thread; a "exception" entry means failure. The alert is
	 * posted through the handler so it is shown on the main thread.
	 */
	static final class SyncTackleHandler extends Handler {
		/**
		 * Weak, so a pending sync result does not keep a discarded fragment and its views alive.
		 */
		private final WeakReference<DashboardActivity> _activity;

		SyncTackleHandler(DashboardActivity activity) {
			_activity = new WeakReference<DashboardActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			final DashboardActivity activity = _activity.get();
			if (activity != null) {
				activity.dismissProgressDialog();
				// getSerializable returns null when there is no exception entry, and that null
				// selects the success branch below.
				final Exception ex = (Exception)message.getData().getSerializable("exception");

				// The Thread object serves only as the Runnable given to post; its run method
				// executes on the handler's thread, and the thread itself is never started.
				_syncTackleHandler.post(new Thread() {
					public void run() {
						// Uses the fragment's view context, so the view must still exist when this
						// runs.
						AlertDialog.Builder builder = new AlertDialog.Builder(activity._view.getContext());
						if (ex != null) {
							builder.setMessage(ex.getMessage())
								.setTitle(R.string.sync_tackle_failed_title);
						}
						else {
							builder.setMessage(R.string.sync_tackle_complete_message)
								.setTitle(R.string.sync_tackle_complete_title);
						}
						AlertDialog alert = builder
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							}).create();
						alert.show();
					}
				});
			}
		}
	}
}
