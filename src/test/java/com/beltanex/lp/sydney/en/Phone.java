/*
 * Drives the app under Robolectric as a user would. start runs the splash, follows it to the guide
 * screen and agrees to the terms on a first run, while next and open follow each started activity,
 * and at sets the last GPS fix the app reads. next polls the main looper because the app does its
 * work on other threads and posts back. show prints the text of each screen reached to standard
 * output as a trace, and openFiles lets a test count open descriptors.
 */
package com.beltanex.lp.sydney.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper: drives the app under Robolectric as the phone would, from LPSplash on.
 */
public final class Phone {

	private Phone() {
	}

	/** Starts the app with the memory card mounted and follows it to LPMain, agreeing to the terms if asked. */
	public static LPMain start() throws Exception {
		// Set before the splash is built, because the splash unpacks its data to the memory card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = show(Robolectric.buildActivity(LPSplash.class).setup().get());
		screen = show(next(screen));
		// The terms screen appears only on a first run; after get started the next screen is the
		// guide.
		if (screen instanceof LPInfo) {
			screen.findViewById(R.id.cmd_getstarted).performClick();
			screen = show(next(screen));
		}
		return (LPMain) screen;
	}

	/** Puts the phone at the place: a fresh, accurate gps fix. */
	public static void at(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// An accuracy of 10 m and the current time make the fix fresh and accurate; older or
		// coarser fixes bring up the location toasts that SearchTest checks.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Taps a category link of the guide page, as the page's script calls the bridge, and opens the result screen. */
	public static Activity guideLink(LPMain main, String category, String target) throws Exception {
		new LPMain.WebViewJavaScriptInterface(main).clickOnLinkInWebView(category, target);
		return show(next(main));
	}

	/** Waits up to 20 s for the activity to start another one, and opens that one. */
	public static Activity next(Activity from) throws Exception {
		// 400 rounds of 50 ms make the 20 s; each round idles the main looper so that work posted
		// from background threads runs and can start the activity.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return open(intent);
			}
			Thread.sleep(50);
		}
		throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
	}

	/** Opens the activity that the intent names, through onCreate, onStart and onResume. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible in that order.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The number of files this process holds open. */
	public static int openFiles() {
		// Counts the entries of the process's descriptor directory, which exists on Linux.
		return new File("/proc/self/fd").list().length;
	}

	/** Prints the screen's title and main text, and returns the screen. */
	public static Activity show(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"" + text);
		return screen;
	}

	private static void collect(View view, StringBuilder text) {
		// WebView is checked first because it is also a ViewGroup; its page is the last loaded
		// URL, else the data of the last loadDataWithBaseURL, else nothing.
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			text.append("\n   page: ").append(web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : "");
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			text.append("\n   ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
