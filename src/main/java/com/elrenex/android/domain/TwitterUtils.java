package com.elrenex.android.domain;

import android.content.SharedPreferences;
import android.net.Uri;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts catches to Twitter with the token kept by SharedPreferencesCredentialStore.
 */
public class TwitterUtils {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * True when both a token and a secret are stored; they are not checked with Twitter.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();
		return tokens[0].length() > 0 && tokens[1].length() > 0;
	}

	public static void sendTweet(SharedPreferences prefs, String msg, Uri picture, String pictureGuid) throws TwitterException {
		String[] tokens = new SharedPreferencesCredentialStore(prefs).read();
		sendTweet(new AccessToken(tokens[0], tokens[1]), msg, picture, pictureGuid);
	}

	/**
	 * The status is the caption followed by the link to the uploaded catch picture; the local
	 * picture itself is not sent. The REST base URL is left to twitter4j's own configuration.
	 */
	public static void sendTweet(AccessToken accessToken, String msg, Uri picture, String pictureGuid) throws TwitterException {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setOAuthConsumerKey(CONSUMER_KEY);
		cb.setOAuthConsumerSecret(CONSUMER_SECRET);
		Twitter twitter = new TwitterFactory(cb.build()).getInstance(accessToken);
		twitter.updateStatus(msg + " " + FishPicture.mfpImageUrl(pictureGuid));
	}
}
