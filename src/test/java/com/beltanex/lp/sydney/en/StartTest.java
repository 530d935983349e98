/*
 * Checks a first start from an empty memory card: the splash unpacks the index and the guide page
 * to the card, the terms are agreed to, and the guide loads its page from the assets. A second
 * splash then goes straight to the guide.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: README's start command. Splash, unpacking to the memory card, terms, guide page; a
 * second start skips the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAgreesToTermsAndSecondStartGoesStraightToTheGuide() throws Exception {
		// The directory is cleared so that this start is a first run.
		deleteAll(new File("/sdcard/sydney"));

		LPMain main = Phone.start();

		assertTrue(new File("/sdcard/sydney/sydney/segments.gen").exists());
		assertTrue(new File("/sdcard/sydney/sydney.html").exists());
		assertEquals("file:///android_asset/sydney.html",
				shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

		Activity splash = Phone.show(Robolectric.buildActivity(LPSplash.class).setup().get());
		assertEquals(LPMain.class, Phone.show(Phone.next(splash)).getClass());
	}

	/**
	 * Children are deleted before their directory because File.delete leaves non-empty
	 * directories; listFiles returns null for a file or a missing path.
	 */
	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
