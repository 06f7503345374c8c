/*
 * Runs the new-user registration form: username, email, password with confirmation, first and last
 * name, country, state or province, gender, offers choice and agreement acceptance. setupUI binds
 * the views, and setCountries finds the Canada and United States IDs and builds one state adapter
 * per country. fillStates swaps between those two adapters when the country changes.
 * onRegisterClick runs Validate, copies the form into the shared Registration object through
 * setRegistration, and hands it to RegisterHelper with a RegisterHandler. That handler dismisses
 * the progress dialog, then either shows the error or stores the returned user and finishes with
 * RESULT_OK. The same Registration object is written to and read back from the saved instance
 * state, so the form survives recreation.
 */
package com.elrenex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.data.CountriesContentProvider;
import com.elrenex.android.domain.Registration;
import com.elrenex.android.domain.State;
import com.elrenex.android.domain.User;
import com.elrenex.android.network.RegisterHelper;
import com.elrenex.android.ui.StateSpinnerAdapter;

import java.lang.ref.WeakReference;

public class RegisterActivity extends SherlockFragmentActivity {
	private final String TAG = getClass().getSimpleName();

	// fields
	private EditText txtUserName;
	private EditText txtEmail;
	private EditText txtPassword;
	private EditText txtPasswordConfirm;
	private EditText txtFirstName;
	private EditText txtLastName;
	private RadioButton rdoCanada;
	private RadioButton rdoUSA;
	private RadioButton rdoMale;
	private RadioButton rdoFemale;
	private RadioButton rdoReceiveOffersYes;
	private RadioButton rdoReceiveOffersNo;
	private RadioButton rdoAcceptAgreementsYes;
	private Spinner cboState;
	/**
	 * Filled by setCountries from the countries query; an ID stays 0 if its country name is not
	 * found.
	 */
	private int canada_id, usa_id;

	/**
	 * Built once in setCountries; fillStates moves the spinner between these two instances instead
	 * of creating new adapters.
	 */
	private StateSpinnerAdapter provincesAdapter, statesAdapter;

	/**
	 * A snapshot of the form, refreshed by setRegistration before saving or submitting, and
	 * replaced with the copy from saved state on restore.
	 */
	private Registration registration = new Registration();

	// register stuff
	private static RegisterHandler _registerHandler;
	private ProgressDialog _progressDialog;

	/**
	 * One builder shared by every validation alert; each use overwrites its message, title and
	 * button.
	 */
	private AlertDialog.Builder alertBuilder;

	/**
	 * Performs the registration request and reports back through the RegisterHandler given to
	 * Register.
	 */
	private RegisterHelper helper = new RegisterHelper();

	public RegisterActivity() {
		Log.i(TAG, "constructor");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setupUI();

		alertBuilder = new AlertDialog.Builder(this);

		Log.i(TAG, "onCreate");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved copy holds the form as it is now.
		setRegistration();
		// setRegistration reads the spinner's selected State, so a selection must exist at save
		// time.
		outState.putSerializable("registration", registration);
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);

		if (savedState != null) {
			// If the bundle lacks the key, registration becomes null and the else branch below
			// replaces it with an empty Registration.
			registration = (Registration) savedState.getSerializable("registration");
		}

		if (registration != null) {
			int countryId = registration.getCountryID();
			// A country ID of 0 or less counts as unset. If the saved ID equals usa_id, USA is
			// checked, Canada is unchecked and the spinner gets statesAdapter.
			if (countryId > 0) {
				rdoUSA.setChecked(countryId == usa_id);
				rdoCanada.setChecked(countryId == canada_id);
				fillStates(countryId);
			}

			int gender = registration.getGenderID();
			// Gender uses the coding from setRegistration (1 male, 2 female); any positive value
			// other than 2 checks Male.
			if (gender > 0) {
				rdoFemale.setChecked(gender == 2);
				rdoMale.setChecked(gender != 2);
			}

			int acceptOffers = registration.getReceiveOffers();
			// Offers use 1 for yes and 2 for no, so any positive value other than 1 checks No.
			if (acceptOffers > 0) {
				rdoReceiveOffersYes.setChecked(acceptOffers == 1);
				rdoReceiveOffersNo.setChecked(acceptOffers != 1);
			}

			String username = registration.getUsername();
			if (username != null && username.length() > 0) {
				txtUserName.setText(username);
			}

			String password = registration.getPassword();
			if (password != null && password.length() > 0) {
				txtPassword.setText(password);
			}

			String email = registration.getEmail();
			if (email != null && email.length() > 0) {
				txtEmail.setText(email);
			}

			String firstName = registration.getFirstname();
			if (firstName != null && firstName.length() > 0) {
				txtFirstName.setText(firstName);
			}

			String lastName = registration.getLastname();
			if (lastName != null && lastName.length() > 0) {
				txtLastName.setText(lastName);
			}

			String stateCode = registration.getStateCode();
			// Selects the first spinner item whose hashCode equals the saved code's String
			// hashCode, so a match depends on how the adapter's items compute hashCode; a null
			// code leaves the selection unchanged.
			StateSpinnerAdapter adapter = (StateSpinnerAdapter) cboState.getAdapter();
			for (int pos = 0, l = adapter.getCount(); pos < l; pos += 1) {
				if (stateCode != null && adapter.getItem(pos).hashCode() == stateCode.hashCode()) {
					cboState.setSelection(pos);
					break;
				}
			}
		} else {
			registration = new Registration();
		}

		Log.i(TAG, "onRestoreInstanceState");
	}

	private void setupUI() {
		// get optimized action bar
		ActionBar actionBar = super.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(R.string.register);

		// get/set optimized action bar background
		Drawable backgroundDrawable = this.getResources().getDrawable(R.drawable.navbarbg);
		actionBar.setBackgroundDrawable(backgroundDrawable);

		txtUserName = (EditText) this.findViewById(R.id.register_username);
		txtEmail = (EditText) this.findViewById(R.id.register_email);
		txtPassword = (EditText) this.findViewById(R.id.register_password);
		txtPasswordConfirm = (EditText) this.findViewById(R.id.register_password_confirm);
		txtFirstName = (EditText) this.findViewById(R.id.register_first_name);
		txtLastName = (EditText) this.findViewById(R.id.register_last_name);
		rdoCanada = (RadioButton) this.findViewById(R.id.register_canada);
		rdoUSA = (RadioButton) this.findViewById(R.id.register_usa);
		cboState = (Spinner) this.findViewById(R.id.register_state);
		rdoMale = (RadioButton) this.findViewById(R.id.register_male);
		rdoFemale = (RadioButton) this.findViewById(R.id.register_female);
		rdoReceiveOffersYes = (RadioButton) this.findViewById(R.id.register_receive_offers_yes);
		rdoReceiveOffersNo = (RadioButton) this.findViewById(R.id.register_receive_offers_no);
		rdoAcceptAgreementsYes = (RadioButton) this.findViewById(R.id.register_accept_agreements_yes);

		// bind countries to spinners
		this.setCountries();

		// fill states combo based on checked country
		this.fillStates(rdoCanada.isChecked() ? canada_id : usa_id);
	}

	private void setCountries() {
		CountriesContentProvider countriesContentProvider = new CountriesContentProvider(this);
		Cursor countries = countriesContentProvider.queryCountries();

		// enumerate data to get country IDs
		int nameColIdx = countries.getColumnIndexOrThrow("Name");
		// getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a "Name" or
		// "ID" column.
		int idColIdx = countries.getColumnIndexOrThrow("ID");
		while (countries.moveToNext()) {
			String name = countries.getString(nameColIdx);
			int id = countries.getInt(idColIdx);
			// The names must match exactly; every other country in the cursor is ignored.
			if (name.equals("Canada")) {
				canada_id = id;
			} else if (name.equals("United States")) {
				usa_id = id;
			}

		}

		if (countries != null && !countries.isClosed()) {
			countries.close();
		}

		// The adapters are built only after both IDs are known, because each one is keyed by its
		// country ID.
		provincesAdapter = new StateSpinnerAdapter(this, canada_id, true);
		statesAdapter = new StateSpinnerAdapter(this, usa_id, true);
	}

	private void setRegistration() {
		// Anything other than Canada is stored as usa_id, a female or unchecked gender is stored
		// as 2, and declined offers are stored as 2.
		int countryID = (rdoCanada.isChecked() ? canada_id : usa_id);
		int genderID = (rdoMale.isChecked() ? 1 : 2);
		int receiveOffers = (rdoReceiveOffersYes.isChecked() ? 1 : 2);
		String userName = txtUserName.getText().toString();
		String password = txtPassword.getText().toString();
		String email = txtEmail.getText().toString();
		String firstName = txtFirstName.getText().toString();
		String lastName = txtLastName.getText().toString();
		// Assumes a selected state; each adapter holds at least the choose entry.
		State state = (State) cboState.getSelectedItem();
		String stateCode = state.getCode();

		registration.setCountryID(countryID);
		registration.setGenderID(genderID);
		registration.setReceiveOffers(receiveOffers);
		registration.setUsername(userName);
		registration.setPassword(password);
		registration.setEmail(email);
		registration.setFirstname(firstName);
		registration.setLastname(lastName);
		registration.setStateCode(stateCode);
	}

	public void onCancelClick(View v) {
		this.finish();
	}

	public void onRegisterClick(View v) {
		// Validate returns the first error message it finds, or null when the whole form passes.
		String error = this.Validate();
		if (error != null) {
			alertBuilder.setMessage(error).setTitle(getResources().getString(R.string.register_validation_error_title))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).create().show();
		} else {
			try {
				// set the progress dialog
				Resources r = RegisterActivity.this.getResources();
				_progressDialog = ProgressDialog.show(RegisterActivity.this, r.getString(R.string.register_dialog_title),
						r.getString(R.string.register_dialog_message));

				// fill in registration fields
				this.setRegistration();

				// call register helper
				_registerHandler = new RegisterHandler(RegisterActivity.this);
				// Register receives the handler; its reply carries either an "exception" or a
				// "user" in the message data.
				helper.Register(this.registration, _registerHandler);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	public void onReviewLicenseClick(View v) {
		Intent i = new Intent(this, LicenseAgreementActivity.class);
		startActivity(i);
	}

	public void onReviewTermsClick(View v) {
		Intent i = new Intent(this, TermsOfUseActivity.class);
		startActivity(i);
	}

	public void onCanadaClick(View v) {
		this.fillStates(canada_id);
	}

	public void onUSAClick(View v) {
		this.fillStates(usa_id);
	}

	private void fillStates(int countryId) {
		StateSpinnerAdapter existingAdapter = ((StateSpinnerAdapter) cboState.getAdapter());
		// The adapter is swapped only when the country differs, so clicking the already checked
		// country keeps the current state selection.
		if (existingAdapter == null || existingAdapter.getCountryId() != countryId) {
			// Any ID other than canada_id, including 0, gets the United States adapter.
			cboState.setAdapter(countryId == canada_id ? provincesAdapter : statesAdapter);
		}
	}

	/**
	 * Checks the fields in form order and stops at the first failure. The username needs at least
	 * 6 characters, so "angler" passes and "fish" fails; each other text field only needs to be
	 * non-empty.
	 */
	private String Validate() {
		Resources r = RegisterActivity.this.getResources();

		String username = this.txtUserName.getText().toString();
		if (username == null || username.length() < 6) {
			return r.getString(R.string.register_invalid_username);
		}

		String email = this.txtEmail.getText().toString();
		if (email == null || email.length() == 0) {
			return r.getString(R.string.register_invalid_email);
		}

		String password = this.txtPassword.getText().toString();
		if (password == null || password.length() == 0) {
			return r.getString(R.string.register_invalid_password);
		}

		String passwordConf = this.txtPasswordConfirm.getText().toString();
		if (passwordConf == null || passwordConf.length() == 0) {
			return r.getString(R.string.register_invalid_password_confirmation);
		}

		// check password
		if (!password.equals(passwordConf)) {
			return r.getString(R.string.register_password_mismatch);
		}

		String firstname = this.txtFirstName.getText().toString();
		if (firstname == null || firstname.length() == 0) {
			return r.getString(R.string.register_invalid_firstname);
		}

		String lastname = this.txtLastName.getText().toString();
		if (lastname == null || lastname.length() == 0) {
			return r.getString(R.string.register_invalid_lastname);
		}

		State state = (State) cboState.getSelectedItem();
		// A missing selection or a State whose id is negative counts as no choice.
		if (state == null || state.get_id() < 0) {
			// The message names a province or a state depending on which country radio button is
			// checked.
			return rdoCanada.isChecked() ? r.getString(R.string.register_invalid_province) : r
					.getString(R.string.register_invalid_state);
		}

		if (!rdoAcceptAgreementsYes.isChecked()) {
			return r.getString(R.string.register_agreements_not_accepted);
		}

		return null;
	}

	/**
	 * Called by RegisterHandler before it shows an error or finishes; it is a no-op if
	 * registration was never started.
	 */
	public void dismissProgressDialog() {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * Holds the activity weakly, so a late reply after the activity is collected is ignored.
	 */
	static final class RegisterHandler extends Handler {
		private final WeakReference<RegisterActivity> _activity;

		RegisterHandler(RegisterActivity activity) {
			this._activity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message m) {
			final RegisterActivity activity = _activity.get();
			if (activity != null) {
				activity.dismissProgressDialog();

				final Bundle b = m.getData();
				// Message.getData never returns null, so b can be read directly; the absence of an
				// exception means success.
				final Exception ex = (Exception) b.getSerializable("exception");

				if (ex != null) {
					// The Thread object here is only used as a Runnable: post runs its run method
					// on this handler's thread and never starts a new thread. The call goes
					// through the static _registerHandler, which is the handler created by the
					// latest register click.
					_registerHandler.post(new Thread() {

						public void run() {
							AlertDialog alert = new AlertDialog.Builder(activity).setMessage(ex.getMessage()).setTitle(R.string.login_error_title)
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).create();
							alert.show();
						}
					});
				} else {

					// On success the reply must carry a "user" entry, which is stored for the app
					// and returned to the caller.
					User user = (User) b.getSerializable("user");

					// set user in MFPApplication
					MFPApplication.setUser(activity, user);

					// set intent user
					Intent i = activity.getIntent();
					// The user goes back on the launching intent itself, which becomes the result
					// data for RESULT_OK.
					i.putExtra("user", user);
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
			}
		}
	}

	/**
	 * These lifecycle overrides, including the back-button one, only delegate to the superclass
	 * and add no behaviour.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
