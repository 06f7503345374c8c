/*
 * Keeps a token and its secret under two fixed SharedPreferences keys. read returns both as a
 * two-element array, write stores both, and clearCredentials removes them.
 */
package com.elrenex.android.domain;

import android.content.SharedPreferences;

/**
 * Persists credentials in SharedPreferences to be remembered between restarts.
 */
public class SharedPreferencesCredentialStore implements CredentialStore {

	private SharedPreferences prefs;

	public SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public String[] read() {
		// Missing keys come back as empty strings, so read never returns null entries; callers
		// must treat "" as no stored credential.
		return new String[] {
				prefs.getString("oauth_token", ""),
				prefs.getString("oauth_token_secret", "") };
	}

	@Override
	public void write(String[] tokens) {
		SharedPreferences.Editor editor = prefs.edit();
		// Expects at least two entries: index 0 is the token and index 1 the secret; a shorter
		// array throws ArrayIndexOutOfBoundsException before anything is committed.
		editor.putString("oauth_token", tokens[0]);
		editor.putString("oauth_token_secret", tokens[1]);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}

	@Override
	public void clearCredentials() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("oauth_token");
		editor.remove("oauth_token_secret");
		editor.commit();
	}
}
