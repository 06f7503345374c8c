package com.elrenex.android.domain;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, read from and written back to the server's JSON form.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 4721386109453226317L;
	private static final String TAG = User.class.getSimpleName();

	private int UserID;
	private String Username;
	private String Password;

	public User(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		UserID = jsonObj.getInt("UserID");
		Username = jsonObj.getString("Username");
		Password = jsonObj.getString("Password");
	}

	public int getUserID() {
		return UserID;
	}

	public String getUsername() {
		return Username;
	}

	public String getPassword() {
		return Password;
	}

	/**
	 * Same keys the constructor reads. Any exception is logged and an empty string is returned.
	 */
	public String toJSON() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("UserID", UserID);
			jsonObj.put("Username", Username);
			jsonObj.put("Password", Password);

			return jsonObj.toString();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return "";
	}
}
