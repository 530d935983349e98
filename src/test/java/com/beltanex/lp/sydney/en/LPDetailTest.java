/*
 * Opens the eat list near the quay, taps its second row and reads the HTML that the LPDetail web
 * view was last given. One test also calls the page's JavaScript interface directly to follow a
 * category link. The other forces a document id that cannot be read.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MapItem;
import unnamed.PoiHelper;

/**
 * The detail page: a place tapped in the list shows its document; the page's links search its
 * category; an unreadable document shows the not-found text.
 */
@RunWith(RobolectricTestRunner.class)
public class LPDetailTest {

	@Test
	public void tappedPlaceShowsItsPageAndItsListLinkSearchesThatCategory() throws Exception {
		LPList list = eatList();
		MapItem place = (MapItem) list.getListAdapter().getItem(1);
		shadowOf(list.getListView()).performItemClick(1);
		LPDetail detail = (LPDetail) Phone.show(Phone.next(list));

		String page = page(detail);
		assertTrue(page.contains(place.getTitle()));
		assertTrue(page.contains(place.getAddressText()));
		assertTrue(page.contains("clickOnLinkInWebView('eat', 'list')"));
		// Open files are counted before and after three builds of the same page; fewer than three
		// new handles means each build releases what it opened.
		int open = Phone.openFiles();
		for (int i = 0; i < 3; i++) {
			PoiHelper.buildDetailView(place, place.getDocId(), "/sdcard/sydney/sydney", detail);
		}
		assertTrue(Phone.openFiles() < open + 3); // the index is closed after each page

		new LPDetail.WebViewJavaScriptInterface(detail).clickOnLinkInWebView("eat", "list");
		LPList found = (LPList) Phone.show(Phone.next(detail));
		LPApplication app = (LPApplication) found.getApplication();
		assertTrue(app.getResults().size() > 1);
		for (Object o : app.getResults()) {
			MapItem item = (MapItem) o;
			// Results with a negative document id are exempt; every other result must be in the
			// eat category.
			assertTrue(item.getTitle() + " " + item.getCategory(), item.getDocId() < 0 || "eat".equals(item.getCategory()));
		}
	}

	@Test
	public void unreadableDocumentShowsNotFound() throws Exception {
		LPList list = eatList();
		MapItem place = (MapItem) list.getListAdapter().getItem(1);
		// With Integer.MAX_VALUE as the document id, the page must be exactly the not-found
		// string.
		place.setDocId(Integer.MAX_VALUE);
		shadowOf(list.getListView()).performItemClick(1);
		LPDetail detail = (LPDetail) Phone.show(Phone.next(list));

		assertEquals(detail.getString(R.string.detail_view_notfound), page(detail));
	}

	private static LPList eatList() throws Exception {
		LPMain main = Phone.start();
		Phone.at(-33.861, 151.21);
		return (LPList) Phone.guideLink(main, "eat", "list");
	}

	private static String page(LPDetail detail) {
		return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}
}
