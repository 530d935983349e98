/*
 * Opens the help and about pages from the guide's options menu and checks that each LPInfo screen
 * shows the matching title and text resources.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide page's Help and About menu items open LPInfo with the screen's help text and
 * with the about text.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void helpAndAboutMenusShowTheirTexts() throws Exception {
		LPMain main = Phone.start();

		// Item 6 is help and item 8 is about, as the asserted strings show. Each click starts an
		// activity that Phone.next picks up and Phone.show brings up.
		shadowOf(main).clickMenuItem(6);
		Activity help = Phone.show(Phone.next(main));
		assertEquals(main.getString(R.string.help_title), help.getTitle());
		assertEquals(main.getString(R.string.help_text_detail), text(help));

		shadowOf(main).clickMenuItem(8);
		Activity about = Phone.show(Phone.next(main));
		assertEquals(main.getString(R.string.about_title), about.getTitle());
		assertEquals(main.getString(R.string.about_text), text(about));
	}

	private static String text(Activity info) {
		return ((TextView) info.findViewById(R.id.text)).getText().toString();
	}
}
