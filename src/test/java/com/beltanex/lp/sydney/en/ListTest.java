/*
 * Drives the result list screen LPList end to end. Each test runs a guide-page search through
 * search, which opens the list, and then checks the rows, the paging, the screens that menu items,
 * keys and a touch open, and the notice dialogs a search can raise. assertPage reads the page
 * state from the title, the application and the options menu, and it polls because a page change
 * loads off the main thread. Screens are followed with Phone.next and identified with assertOpens,
 * and all state shared between steps lives in LPApplication, reached through app.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MapItem;

/** The result list (LPList): rows, paging, tap to detail, menu and keys, notices. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Test
	public void guideSearchListsOwnPositionFirstAndATapOpensTheDetail() throws Exception {
		// A page size of 50 holds all three places, so the title has no page part.
		LPList list = search(50, "");
		assertEquals("3 places in a list ", list.getTitle().toString());
		ListView rows = list.getListView();
		shadowOf(rows).populateItems();
		// Row 0 is the phone's own position and row 1 is the first place; populateItems lays the
		// rows out so that getChildAt can reach them.
		View own = rows.getChildAt(0), place = rows.getChildAt(1);
		assertEquals("Current Location", text(own, R.id.name));
		// The own row shows the latitude of the fix set in search, -33.861, in its distance field,
		// and it hides the hours label.
		assertEquals("-33.861", text(own, R.id.distance));
		assertEquals(View.INVISIBLE, own.findViewById(R.id.hourslabel).getVisibility());
		MapItem first = (MapItem) list.getListAdapter().getItem(1);
		assertEquals(first.getTitle(), text(place, R.id.name));
		assertTrue(text(place, R.id.distance).endsWith(" km away. "));
		assertEquals(first.getAddressText(), text(place, R.id.address));
		assertEquals(first.getHours(), text(place, R.id.hours));

		// Tapping the own row starts nothing, while tapping a place stores it as the application's
		// placemark and starts the detail screen.
		shadowOf(rows).performItemClick(0);
		assertNull(shadowOf(list).getNextStartedActivity());
		shadowOf(rows).performItemClick(1);
		assertEquals(first, app(list).getPlacemark());
		assertTrue(Phone.show(Phone.next(list)) instanceof LPDetail);
	}

	@Test
	public void pagingMovesOnePageAndRefusesAtEitherEnd() throws Exception {
		// Page size 1 with three places gives pages 1 to 3, and on page 1 only next is enabled.
		LPList list = search(1, "");
		assertPage(list, 1, true, false);
		// P asks for the previous page; on page 1 it only shows a toast and the page stays.
		list.onKeyDown(KeyEvent.KEYCODE_P, null);
		assertEquals(list.getString(R.string.toast_on_page_1), ShadowToast.getTextOfLatestToast());
		assertPage(list, 1, true, false);

		// Menu item 4 is next and item 5 is previous, the same ids whose enabled state assertPage
		// checks.
		shadowOf(list).clickMenuItem(4);
		assertPage(list, 2, true, true);
		list.onKeyDown(KeyEvent.KEYCODE_N, null);
		assertPage(list, 3, false, true);
		// The toast is reset so the assertion below can only pass on a toast from the second N
		// press, not on an older one.
		ShadowToast.reset();
		list.onKeyDown(KeyEvent.KEYCODE_N, null);
		assertEquals(list.getString(R.string.toast_reached_last_page), ShadowToast.getTextOfLatestToast());
		assertPage(list, 3, false, true);
		shadowOf(list).clickMenuItem(5);
		assertPage(list, 2, true, true);
	}

	@Test
	public void menuKeysAndSearchIconOpenTheirScreens() throws Exception {
		LPList list = search(50, "");
		// The map item needs a placemark, so the first result is chosen before menu item 0 is
		// clicked.
		app(list).setPlacemark((MapItem) app(list).getResults().get(0));
		shadowOf(list).clickMenuItem(0);
		assertOpens(list, LPMap.class);
		// With map mode on, the V key also opens the map.
		app(list).setMapMode(true);
		list.onKeyDown(KeyEvent.KEYCODE_V, null);
		assertOpens(list, LPMap.class);
		shadowOf(list).clickMenuItem(8);
		assertEquals("help_text_list", assertOpens(list, LPInfo.class).getStringExtra("type"));
		// An up event 20 pixels from the right edge and 70 pixels down lands on the search icon
		// and opens the advanced search.
		int width = list.getWindowManager().getDefaultDisplay().getWidth();
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width - 20, 70, 0));
		assertOpens(list, LPAdvancedSearch.class);
	}

	@Test
	public void newVersionNoticeShowsOnceAndOkOpensTheStore() throws Exception {
		// The notice text goes in as the application's query while the search runs, and the list
		// shows it as a dialog when it opens.
		LPList list = search(50, "There is a newer Version 1.1");
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click is handled through the main looper, so the looper is idled before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals("market://details?id=com.beltanex.lp.sydney.en", store.getDataString());

		// Putting the same notice back and opening a new list shows no dialog, because the notice
		// appears only once.
		app(list).setQuery("There is a newer Version 1.1");
		LPList again = (LPList) Phone.open(new Intent(list, LPList.class));
		assertNull(shadowOf(again).getLastShownDialogId());
	}

	@Test
	public void expiredNoticeCancelClosesWithoutStore() throws Exception {
		LPList list = search(50, "Your free trial has expired");
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.free_trial_expired), shadowOf(notice).getTitle().toString());
		// Cancel closes the dialog and starts nothing.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Starts the app at Circular Quay with the page size given, taps "eat" / list on the guide page; the notice is set while the search runs. */
	private static LPList search(int pageSize, String notice) throws Exception {
		LPMain main = Phone.start();
		Phone.at(-33.861, 151.21);
		// The page size is set before the link is tapped so that the search uses it.
		app(main).setMaxResults(pageSize);
		// The bridge method is called straight on the test thread, as the page's script would call
		// it.
		new LPMain.WebViewJavaScriptInterface(main).clickOnLinkInWebView("eat", "list");
		app(main).setQuery(notice);
		return (LPList) Phone.show(Phone.next(main));
	}

	/** Waits for the page to load, then checks title, rows and the next/previous menu items. */
	private static void assertPage(LPList list, int page, boolean next, boolean previous) throws Exception {
		// Polls up to 400 times at 50 ms, 20 s in all, idling the main looper until the title ends
		// with page/3, since the page loads in the background; the assertions below then report a
		// timeout as a wrong title.
		for (int i = 0; i < 400 && !list.getTitle().toString().endsWith(" " + page + "/3"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("3 places in a list Page " + page + "/3", list.getTitle().toString());
		assertEquals(page, app(list).getPage());
		// Row 0 is the own position, so row 1 is the page's only place, and with one place per
		// page its order equals the page number.
		assertEquals(page, ((MapItem) list.getListAdapter().getItem(1)).getOrder());
		Menu menu = shadowOf(list).getOptionsMenu();
		assertEquals(next, menu.findItem(4).isEnabled());
		assertEquals(previous, menu.findItem(5).isEnabled());
	}

	/**
	 * Returns the intent so a caller can check its extras, as the help test does with type.
	 */
	private static Intent assertOpens(LPList list, Class<?> screen) {
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static LPApplication app(android.app.Activity screen) {
		return (LPApplication) screen.getApplication();
	}
}
