/*
 * Signs a user in on a background thread and reports the outcome through a Handler. Login starts a
 * thread that builds the AuthToken header and sends a GET to the login path on the host, port and
 * scheme from MFPApplication. It turns the reply body into a User. The result arrives as a message
 * whose bundle holds either the User under "user" or the caught exception under "exception", so
 * the receiver must check both keys.
 */
package com.elrenex.android.network;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.domain.User;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class LoginHelper {

	private static final String TAG = LoginHelper.class.getSimpleName();
	private static final String LOGIN_PATH = "/API/Auth/Login/";

	/*
	 * The credentials are sent as "username|password", Base64-encoded, in the
	 * AuthToken header. The response is a JSON-encoded user object.
	 */
	public void Login(final String username, final String password,
			final Handler handler) throws IOException, JSONException {
		// Login returns as soon as the thread starts, so the caller learns the result only from
		// the handler message.
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					Resources resources = MFPApplication.getInstance()
							.getResources();

					// Base64.DEFAULT ends its output with a newline and wraps long output, so the
					// next line strips these to keep the header value on one line.
					String encoded = Base64.encodeToString(
							(username + "|" + password).getBytes(), Base64.DEFAULT);
					encoded = encoded.replace("\n", "");
					Log.i(TAG, "Encoding credentials for " + username);

					HttpHost httpHost = new HttpHost(
							MFPApplication.MFP_HOST,
							MFPApplication.MFP_PORT,
							MFPApplication.MFP_SCHEME);

					HttpGet httpGet = new HttpGet(LOGIN_PATH);
					httpGet.setHeader("AuthToken", encoded);

					HttpResponse response = httpClient.execute(httpHost,
							httpGet);

					if (response.getStatusLine().getStatusCode() != 200) {
						String errorMsg = resources
								.getString(R.string.login_connection_failed_message);
						throw new Exception(errorMsg);
					}

					HttpEntity entity = response.getEntity();
					String message = EntityUtils.toString(entity);
					entity.consumeContent();

					// A 200 reply with an empty body counts as a rejected login, not a network
					// failure, and gets its own message.
					if (message == null || message.length() == 0) {
						String errorMsg = resources
								.getString(R.string.login_authentication_failed_message);
						throw new Exception(errorMsg);
					}

					User user = new User(message);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Everything thrown above, including a failure inside the User constructor, is
					// handed to the handler instead of ending the thread.
					Bundle bundle = new Bundle();
					bundle.putSerializable("exception", e);
					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};

		thread.start();

	}
}
