/*
 * Launches the app, keeps following whatever the current screen started until one starts nothing,
 * then prints that screen's class and visible texts and saves its drawing to target/start.png.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the manifest's LAUNCHER activity against the stub server, follows
 * the screens it opens to the first one that stays, prints its visible texts and saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Activity screen = AppDriver.launch();
		// next consumes each started intent, so the loop ends on the first screen that leaves
		// nothing more to follow.
		for (Activity next = AppDriver.next(screen); next != null; next = AppDriver.next(screen)) {
			screen = next;
		}
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppDriver.visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		AppDriver.screenshot(screen, "target/start.png");
	}
}
