/*
 * Collects a username and password and logs in through LoginHelper. onLoginClick shows a progress
 * dialog and passes both strings and the handler to LoginHelper.Login. The handler later receives
 * a Message whose data Bundle carries either an "exception" or a "user". An exception's message is
 * shown in an alert and the screen stays open for another try. A user is put on the launching
 * intent under "user" and returned with RESULT_OK. Both field values are saved and restored across
 * recreation, keyed by resource strings.
 */
package com.elrenex.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrenex.android.R;
import com.elrenex.android.domain.User;
import com.elrenex.android.network.LoginHelper;

public class LoginActivity extends SherlockFragmentActivity {
	private final String TAG = getClass().getSimpleName();
	private AlertDialog.Builder alertBuilder;
	private ProgressDialog progressDialog;
	private TextView txtUserName;
	private TextView txtPassword;
	private LoginHelper helper = new LoginHelper();
	
	public LoginActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		alertBuilder = new AlertDialog.Builder(this);
		setupUI();
		Log.i(TAG, "onCreate");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String key;
		String value;
		Resources resources = getResources();
		
		// The bundle keys are the localized resource strings, so onRestoreInstanceState must look
		// them up the same way to read the values back.
		key = resources.getString(R.string.username);
		value = txtUserName.getText().toString();
		outState.putString(key, value);
		
		key = resources.getString(R.string.password);
		value = txtPassword.getText().toString();
		outState.putString(key, value);
		
		super.onSaveInstanceState(outState);
		
		Log.i(TAG, "onSaveInstanceState");
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		
		// Missing values are skipped, so those fields keep whatever text the layout gave them.
		if (savedState != null) {			
			String key;
			String value;
			Resources resources = getResources();
			
			key = resources.getString(R.string.username);
			value = savedState.getString(key);
			if (value != null) {
				txtUserName.setText(value);
			}
			
			key = resources.getString(R.string.password);
			value = savedState.getString(key);
			if (value != null) {
				txtPassword.setText(value);
			}
		}
		
		Log.i(TAG, "onRestoreInstanceState");
	}
	
	public void onCancelClick(View view) {
		finish();
	}
	
	public void onLoginClick(View view) {
		String username = txtUserName.getText().toString();
		String password = txtPassword.getText().toString();
		
		try {
			Resources resources = getResources();
			// The dialog must be assigned before Login, because the handler dismisses
			// progressDialog when the reply arrives.
			progressDialog = ProgressDialog.show(this, 
					resources.getString(R.string.login_dialog_title), 
					resources.getString(R.string.login_dialog_message));
			helper.Login(username, password, handler);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}	
	
	private void setupUI() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);		
		actionBar.setTitle(R.string.login);
		Drawable bg = getResources().getDrawable(R.drawable.navbarbg);
		actionBar.setBackgroundDrawable(bg);
		
		txtUserName = (TextView)findViewById(R.id.username);
		txtPassword = (TextView)findViewById(R.id.password);
	}
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * can update the dialogs directly.
	 */
	private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        	progressDialog.dismiss();
        	
        	Bundle data = message.getData();
        	// The branch depends only on whether an exception is present; for example, a Bundle
        	// with just "user" takes the success path.
        	final Exception ex = (Exception)data.getSerializable("exception");
        	
        	if (ex != null) {
        		// The alert is posted to run on this same handler's thread after handleMessage
        		// returns.
        		handler.post(new Thread() {
				    public void run() {
						AlertDialog alertDialog = alertBuilder.
				    		setMessage(ex.getMessage()).
			    			setTitle(R.string.login_error_title).
			    			setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					                dialog.dismiss();
					            }
					        }).
					        create();
				    	alertDialog.show();
				    }
        		});

            	Log.e(TAG, ex.toString());
        	} else {
        		User user = (User)data.getSerializable("user");
        		// The intent that started this activity is reused as the result intent, with the
        		// user added as an extra.
        		Intent intent = getIntent();
        		intent.putExtra("user", user);
        		setResult(RESULT_OK, intent);
        		finish();
        	}
        }    
    };
}
