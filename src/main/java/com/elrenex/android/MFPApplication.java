/*
 * Keeps the logged-in user for the whole process and saves it as JSON in a private app file. It
 * also holds shared date and time formatters and server connection settings. onCreate records the
 * singleton, then initializeInstance reads that file back into the static user. setUser updates
 * the static and writes or deletes the file, and getLoggedInUser returns the copy in memory. The
 * file is read only at startup, so any later change must go through setUser to keep memory and
 * disk in step.
 */
package com.elrenex.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.elrenex.android.domain.User;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class MFPApplication extends Application {
	private static MFPApplication _instance;
	private static User _user;
	private final static String TAG = MFPApplication.class.getSimpleName();
	private static String LOGGED_IN_USER_FILENAME = "logged_in_user";
	
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat DateFormat = 
		new SimpleDateFormat("MMM dd, yyyy");
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat TimeFormat = 
		new SimpleDateFormat("h:mm a");
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat DateTimeFormat = 
		new SimpleDateFormat("MMM dd, yyyy h:mm a");
	
	/**
	 * Host, scheme and port come from JVM system properties when set, otherwise from these
	 * defaults; Integer.getInteger also falls back to 443 when the property is not a valid
	 * integer.
	 */
	public static final String MFP_HOST = System.getProperty("mfp.host", "www.elrenex.com");
	 public static final String MFP_SCHEME = System.getProperty("mfp.scheme", "https");
	 public static final int MFP_PORT = Integer.getInteger("mfp.port", 443);
	 
	 public static MFPApplication getInstance() {
		return _instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
		_instance.initializeInstance();
	}
	
	protected void initializeInstance() {
		Context context = getApplicationContext();
		
		FileInputStream fis = null;
		
		try {
			fis = context.openFileInput(LOGGED_IN_USER_FILENAME);
			
			if (fis != null) {
				// The buffer is sized to the whole file so one read can fill it; an empty file
				// gives a count of zero or -1, which leaves _user unchanged.
				byte[] buffer = new byte[(int) fis.getChannel().size()];
				int count = fis.read(buffer);
				fis.close();
				
				if (count > 0) {
					String jsonUser = new String(buffer, "UTF8");
					_user = new User(jsonUser);
				}
			}			
		} catch(Exception e) {
			// Any failure, such as a missing file or JSON that User cannot parse, clears the user
			// and deletes the file.
			setUser(getApplicationContext(), null);
			e.printStackTrace();
		} 
	}
	 
	 public static void setUser(Context context, User user) {
		 _user = user;
		 
		 // A null user means logged out, so the saved file is removed; otherwise the file is
		 // overwritten with the user's JSON in UTF-8.
		 if (user == null) {
			 context.deleteFile(LOGGED_IN_USER_FILENAME);
		 } else {			
			FileOutputStream fos = null;
			
			try {				
				fos = context.openFileOutput(LOGGED_IN_USER_FILENAME, Context.MODE_PRIVATE);
				fos.write(user.toJSON().getBytes("UTF8"));
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		 }
	 }
	 
	 public static User getLoggedInUser() {
		 return _user;
	 }
}
