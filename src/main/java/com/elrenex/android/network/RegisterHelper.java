/*
 * Submits a new registration on a background thread and reports the outcome through a Handler,
 * using the same "user" and "exception" bundle keys as login. The thread posts the registration as
 * JSON and rejects non-200 replies and empty bodies. It then decides what the body is. An integer
 * is a server error code and becomes an exception carrying a resource string. Anything else is
 * treated as a user object and parsed into a User.
 */
package com.elrenex.android.network;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.domain.Registration;
import com.elrenex.android.domain.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RegisterHelper {
	private static final String REGISTER_PATH = "/API/Auth/Register";

	// Posts the registration as JSON. The server answers either with a
	// numeric error code or with a JSON-encoded user object (success).
	public void Register(final Registration registration, final Handler handler) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					Resources resources = MFPApplication.getInstance()
							.getResources();

					// The JSON goes out as a UTF-8 request body with an application/json content
					// type.
					String json = registration.toJSON();

					HttpHost httpHost = new HttpHost(
							MFPApplication.MFP_HOST,
							MFPApplication.MFP_PORT,
							MFPApplication.MFP_SCHEME);

					HttpPost httpPost = new HttpPost(REGISTER_PATH);
					StringEntity body = new StringEntity(json, HTTP.UTF_8);
					body.setContentType("application/json");
					httpPost.setEntity(body);

					HttpResponse response = httpClient.execute(httpHost,
							httpPost);

					int responseCode = response.getStatusLine().getStatusCode();
					// Non-200 replies reuse the login connection-failed string.
					if (responseCode != 200) {
						String errorMsg = resources
								.getString(R.string.login_connection_failed_message);
						throw new Exception(errorMsg);
					}

					HttpEntity entity = response.getEntity();
					String message = EntityUtils.toString(entity);
					entity.consumeContent();

					if (message == null || message.length() == 0) {
						String errorMsg = resources
								.getString(R.string.registration_failed_message);
						throw new Exception(errorMsg);
					}

					// The body is first tried as an integer code: "2" maps to register_error_2 and
					// "3" to register_error_other. The exception thrown after the switch is not a
					// NumberFormatException, so it skips the inner catch and reaches the outer
					// one.
					try {
						switch (Integer.parseInt(message)) {
						case 1:
							message = resources.getString(R.string.register_error_1);
							break;
						case 2:
							message = resources.getString(R.string.register_error_2);
							break;
						case 5:
							message = resources.getString(R.string.register_error_5);
							break;
						case 6:
							message = resources.getString(R.string.register_error_6);
							break;
						default:
							message = resources
									.getString(R.string.register_error_other);
						}

						throw new Exception(message);
					} catch (NumberFormatException ex) {
						// success!
					}

					// Reached only when parsing as an integer failed, so message still holds the
					// raw reply body for the User constructor.
					User user = new User(message);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);

				} catch (Exception e) {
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
