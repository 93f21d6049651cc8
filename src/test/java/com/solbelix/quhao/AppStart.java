package com.solbelix.quhao;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app (not a test): the stand-in server, then the app under Robolectric as its host, created from the
 * manifest (BaseApplication, then LaunchActivity); runs the splash through and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StubServer.start();
		System.out.println(Screens.describe(Screens.open(Screens.launch())));
	}
}
