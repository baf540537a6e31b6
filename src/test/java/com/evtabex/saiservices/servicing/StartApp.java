package com.evtabex.saiservices.servicing;

import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app in its host: launches the manifest's launcher intent with the stand-in server up,
 * lets the 3 s splash pass and reports the screen reached. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		// The intent the splash started once its delay passed.
		Intent next = startFromLauncher();
		System.out.println("Splash done; screen reached: " + next.getComponent().getShortClassName());
	}
}
