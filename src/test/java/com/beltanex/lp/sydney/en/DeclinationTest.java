/*
 * Checks the magnetic declination that a search stores in SearchHelper.magneticDeclination, both
 * through a full search from LPAndroidClient and through GeomagModelStream run directly on edited
 * coefficient text. cof reads the WMM.COF asset as one string. stream feeds any text to a model
 * through a byte stream. search drives a search by clicking and then pumping the main looper.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CompassKey;
import unnamed.GeomagModelStream;
import unnamed.SearchHelper;
import unnamed.Vector4;

/**
 * The magnetic declination from the bundled WMM.COF, set by a search from LPAndroidClient.
 * The expected figures are WMM-2010 at the capped date 2010.9, sea level, from an independent
 * implementation of the model fed the same coefficient file.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclinationTest {

	@Test
	public void searchSetsTheDeclinationOfThePlace() throws Exception {
		LPAndroidClient client = (LPAndroidClient) Phone.open(new Intent(Phone.start(), LPAndroidClient.class));

		Phone.at(-33.87, 151.21);
		assertNotNull(search(client));
		// The 1e-9 tolerance requires the stored value to be exactly this four-decimal figure, so
		// what the search stores carries only that precision.
		assertEquals(12.5411, SearchHelper.magneticDeclination, 1e-9);

		Phone.at(80, 0);
		search(client);
		assertEquals(-5.7998, SearchHelper.magneticDeclination, 1e-9);
	}

	@Test
	public void brokenModelLeavesTheDeclinationAtZeroAndTheSearchGoesOn() throws Exception {
		LPAndroidClient client = (LPAndroidClient) Phone.open(new Intent(Phone.start(), LPAndroidClient.class));
		((LPApplication) client.getApplication()).setGeomagModel(stream(cof().replace("  2  1 ", "  2  1 x")));
		// Reset first, because the static field still holds whatever an earlier test stored.
		SearchHelper.magneticDeclination = 0;

		Phone.at(-33.87, 151.21);
		assertNotNull(search(client));
		assertEquals(0.0, SearchHelper.magneticDeclination, 0);
	}

	@Test
	public void modelEndsAtTheMarker() throws Exception {
		String cof = cof();
		// Everything from the first 9999 on is replaced by a longer run of nines and junk text.
		// The model must stop reading at the marker and still give the Sydney figure within 5e-5.
		assertEquals(12.5411, declination(cof.substring(0, cof.indexOf("9999")) + "999999999\nanything after the marker\n"), 5e-5);
	}

	private static String cof() throws Exception {
		return new Scanner(RuntimeEnvironment.getApplication().getAssets().open("WMM.COF"), "ISO-8859-1").useDelimiter("\\A").next();
	}

	private static double declination(String cof) {
		GeomagModelStream model = stream(cof);
		model.setLocation(new Vector4(-33.87, 151.21, 0, 2010.9));
		model.update();
		return model.getModel().getValue(CompassKey.DECLINATION, false);
	}

	private static GeomagModelStream stream(String text) {
		GeomagModelStream model = new GeomagModelStream("");
		model.setInputStream(new ByteArrayInputStream(text.getBytes()));
		return model;
	}

	/** Taps the search button and waits up to 20 s for the search to end; returns the result screen's intent. */
	private static Intent search(LPAndroidClient client) throws Exception {
		client.findViewById(R.id.cmd_search).performClick();
		// Under Robolectric, posted work runs only when the main looper is idled, so each pass
		// idles it; the loop ends as soon as the progress dialog closes.
		for (int i = 0; i < 400 && client.progressDialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(client).getNextStartedActivity();
	}
}
