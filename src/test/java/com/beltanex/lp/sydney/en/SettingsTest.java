/*
 * Changes settings through LPSettings, checks that they reach the guide screen, then restarts and
 * checks that the splash restores them and a search uses them. A second test lets the SIM country
 * pick the unit when none is stored. choose applies a value as a tap would, and awaitUnit polls
 * the application because the restore runs on the splash's loading thread.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings: changed in LPSettings, restored by LPSplash on the next start, used by a search.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void changedPageSizeAndUnitAreRestoredOnTheNextStartAndUsedByASearch() throws Exception {
		LPMain main = Phone.start();
		LPApplication a = (LPApplication) main.getApplication();
		// Menu item 7 of the guide screen opens the settings.
		shadowOf(main).clickMenuItem(7);
		LPSettings settings = (LPSettings) Phone.show(Phone.next(main));
		choose(settings, "num_items_per_page", "20");
		choose(settings, "metricsystem_list", "Miles");
		choose(settings, "change_text_size", "Increase");
		assertEquals("Items per page: 20", settings.findPreference("num_items_per_page").getTitle().toString());
		assertEquals("Unit system: Imperial (miles, feet)", settings.findPreference("metricsystem_list").getTitle().toString());
		// Resuming the guide screen applies the larger text size to its WebView.
		new Instrumentation().callActivityOnResume(main); // back on the guide page
		assertEquals(22, ((WebView) main.findViewById(R.id.webview)).getSettings().getDefaultFontSize());

		// a new process: the application holds its first values again
		a.setMaxResults(50);
		// Both values are first set to something else, so the 20 and Miles read below can only
		// come from what was stored.
		a.setDistanceUnit("Meters");
		main = Phone.start();
		// The page size is read only after the unit has arrived.
		awaitUnit(a, "Miles");
		assertEquals(20, a.getMaxResults());

		Phone.at(-33.861, 151.21);
		String rows = text(((LPList) Phone.guideLink(main, "eat", "list")).getListView());
		// The list text is passed as the message so that a failure shows the rows.
		assertTrue(rows, rows.contains(" miles away") && !rows.contains(" km away"));
	}

	@Test
	public void withNoStoredUnitTheSimCountryChoosesIt() throws Exception {
		LPApplication a = (LPApplication) RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// Country au gives Meters and us gives Miles, with no unit stored.
		shadowOf(telephony).setSimCountryIso("au");
		Phone.start();
		awaitUnit(a, "Meters");
		shadowOf(telephony).setSimCountryIso("us");
		Phone.start();
		awaitUnit(a, "Miles");
	}

	/** Picks the value in the list preference as a tap on it does. */
	private static void choose(LPSettings settings, String key, String value) {
		ListPreference pref = (ListPreference) settings.findPreference(key);
		// The listener runs first, as on a tap, and the value is stored only if the listener
		// accepts the change.
		if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
			pref.setValue(value);
		}
	}

	/** LPSplash restores the settings on its loading thread after it has forwarded. */
	private static void awaitUnit(LPApplication a, String unit) throws InterruptedException {
		// There is no looper idling here: the restore runs on the splash's own thread, so waiting
		// up to 20 s is all that is needed.
		for (int i = 0; i < 400 && !unit.equals(a.getDistanceUnit()); i++) {
			Thread.sleep(50);
		}
		assertEquals(unit, a.getDistanceUnit());
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		// A ListView is read through its adapter, building every row with getView so that rows not
		// laid out count too; each text ends with | and each row with a newline.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				s.append(text(list.getAdapter().getView(i, null, list))).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
