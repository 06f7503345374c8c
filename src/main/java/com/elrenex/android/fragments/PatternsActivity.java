/*
 * Lists fishing patterns, filtered by two radio buttons into user or purchased patterns, and opens
 * a PatternDetailActivity with the chosen Pattern when a row is tapped. While a user is logged in,
 * a sync action shows a progress dialog and hands a SyncPatternsHandler to
 * SyncHelper.SyncPatterns. When the handler gets its message, it dismisses the dialog and then
 * either reloads and refilters the list or shows an alert with the exception's message.
 * refreshList and the click listener rely on _view being inflated first. dismissProgressDialog
 * relies on onSyncClick having created the dialog.
 */
package com.elrenex.android.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.domain.Pattern;
import com.elrenex.android.network.SyncHelper;
import com.elrenex.android.ui.PatternsListAdapter;
import com.elrenex.android.ui.TabsListener;

import java.lang.ref.WeakReference;

public class PatternsActivity extends SherlockFragment {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Used as the item ID for the sync action; it is added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int SYNC_PATTERNS_MENU_ITEM_ID = 1;

	//	ui
	private ProgressDialog _progressDialog;
	private ListView _listView;
	/**
	 * Static, so each sync replaces the handler shared by every instance; handleMessage posts its
	 * follow-up work to this field rather than to itself.
	 */
	private static SyncPatternsHandler _syncHandler;
	View _view;

	public PatternsActivity() {
		Log.i(TAG, "constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.activity_patterns, container, false);

		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
		setHasOptionsMenu(true);

		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setIcon(R.drawable.scringo_push_notification_icon);
		actionBar.setTitle(R.string.patterns);
		actionBar.setDisplayHomeAsUpEnabled(false);

		setupUI();

		Log.i(TAG, "onCreate");
		return _view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The sync item is only added while MFPApplication.getLoggedInUser() returns non-null.
		if (MFPApplication.getLoggedInUser() != null) {

			menu.add(0, SYNC_PATTERNS_MENU_ITEM_ID, 0, R.string.sync_patterns)
					.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home :
			// Home is consumed only when the host is MainActivity; otherwise it falls through to
			// the superclass.
			if (getActivity() instanceof MainActivity) {
				return true;
			}
			break;
		case SYNC_PATTERNS_MENU_ITEM_ID :
			onSyncClick();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private CompoundButton.OnCheckedChangeListener onPatternTypeChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton sender, boolean isChecked) {
			// A radio change only refilters the already loaded data, so nothing is fetched again.
			boolean resync = false;
			refreshList(resync);
		}
	};

	private void setupUI()
	{
		// setup radio buttons
		RadioButton rdoUserPatterns = (RadioButton)_view.findViewById(R.id.user_patterns);
		rdoUserPatterns.setOnCheckedChangeListener(onPatternTypeChanged);

		RadioButton rdoPurchasedPatterns = (RadioButton)_view.findViewById(R.id.purchased_patterns);
		rdoPurchasedPatterns.setOnCheckedChangeListener(onPatternTypeChanged);

		// setup pattern list
		final PatternsActivity activity = this;
		ListView listView = (ListView)_view.findViewById(R.id.patterns_listview);
		listView.setAdapter(new PatternsListAdapter(_view.getContext()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// _listView is assigned in refreshList, which setupUI calls before any row can be
				// tapped.
				PatternsListAdapter adapter = (PatternsListAdapter)_listView.getAdapter();
				Pattern pattern = adapter.getItem(position);

				Bundle bundle = new Bundle();
				bundle.putSerializable("pattern", pattern);

				PatternDetailActivity fragment = new PatternDetailActivity();

				// display pattern
				TabsListener.navigate(activity, fragment, bundle);
			}
		});
		refreshList(false);
	}

	/**
	 * With requery true, the adapter first reloads its data, which the sync path does. With false,
	 * as on start and on radio changes, it only refilters. In both cases the filter follows the
	 * purchased button: checked shows purchased patterns, unchecked shows user patterns.
	 */
	public void refreshList(boolean requery) 
	{
		RadioButton rdoPurchasedPatterns = (RadioButton)_view.findViewById(R.id.purchased_patterns);
		boolean showPurchased = rdoPurchasedPatterns.isChecked();
		_listView = (ListView)_view.findViewById(R.id.patterns_listview);
		PatternsListAdapter adapter = (PatternsListAdapter)_listView.getAdapter();
		if (requery) {
			adapter.requery();
		}
		adapter.refresh(showPurchased);
	}

	private void onSyncClick() {

		// start dialog
		Context context = _view.getContext();
		Resources r = context.getResources();
		_progressDialog = ProgressDialog.show(
				context,
				r.getString(R.string.sync_patterns_dialog_title),
				r.getString(R.string.sync_patterns_dialog_message)
				);

		// go to web to get patterns
		_syncHandler = new SyncPatternsHandler(this);
		SyncHelper.SyncPatterns(_view.getContext(), _syncHandler);
	}

	/**
	 * Must follow onSyncClick, because _progressDialog is only created there.
	 */
	public void dismissProgressDialog() {
		_progressDialog.dismiss();
	}

	/**
	 * Holds the fragment through a WeakReference so a pending sync reply does not keep it alive;
	 * if the fragment has been collected, the message is dropped.
	 */
	static final class SyncPatternsHandler extends Handler {

		private final WeakReference<PatternsActivity> _activity;

		SyncPatternsHandler(PatternsActivity activity)
		{
			_activity = new WeakReference<PatternsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final PatternsActivity activity = _activity.get();

			if (activity != null) {
				activity.dismissProgressDialog();

				Bundle data = msg.getData();
				// A missing "exception" entry in the message data means the sync succeeded.
				final Exception ex = (Exception)data.getSerializable("exception");

				if (ex == null) {
					// The Thread object is only used as a Runnable; its run executes on the
					// handler's looper and no new thread is started.
					_syncHandler.post(new Thread() {
						public void run()
						{
							boolean requery = true;
							activity.refreshList(requery);
						}
					});
				}
				else {
					_syncHandler.post(new Thread() {
						public void run()
						{
							// The alert is built with the fragment view's context and shows the
							// exception message as its text.
							AlertDialog dialog = new AlertDialog.Builder(activity._view.getContext())
									.setMessage(ex.getMessage())
									.setTitle(R.string.sync_patterns_connection_failed_title)
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									})
									.create();
							dialog.show();
						}
					});
				}
			}
		}
	}
}
