package com.lorrato.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main (mvn -B -q test-compile exec:java): Robolectric is the app's host here, so
 * this runs StartRun, which starts the launcher against the backend stand-in, and exits with its result.
 */
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
