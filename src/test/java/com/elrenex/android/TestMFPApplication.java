package com.elrenex.android;

/**
 * Robolectric starts the app with this class in each test (its "Test" + application class rule):
 * every test is a first install, so the DbHelper singleton left by an earlier test is dropped first.
 */
public class TestMFPApplication extends MFPApplication {
	@Override
	public void onCreate() {
		AppHost.freshInstall();
		super.onCreate();
	}
}
