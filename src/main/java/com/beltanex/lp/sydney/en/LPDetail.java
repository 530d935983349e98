/*
 * Shows the application's current placemark as an HTML page in a WebView and turns the page's link
 * clicks into a new search. onCreate builds the page through PoiHelper and registers a
 * WebViewJavaScriptInterface under the name "demo". A link calls clickOnLinkInWebView, which
 * records the view kind and the category. Then, on the UI thread, it shows the progress dialog and
 * posts a ClickOnAndroidTask that holds the bridge.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import unnamed.MapItem;
import unnamed.PoiHelper;
import unnamed.ClickOnAndroidTask;

/**
 * Detail page of the placemark, built from its index document; its links search the category.
 */
public class LPDetail extends Activity {
	/** The activity that hosts a link's search and starts the result screen. */
	public Activity searchHandler;
	/** Shown while a link's search runs. */
	public ProgressDialog dialog;
	// runs a link's search on the UI thread
	Handler uiHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setTitle(R.string.title_detail_view);
		searchHandler = this;
		LPApplication a = (LPApplication) getApplication();
		MapItem placemark = a.getPlacemark();
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "demo");
		String page;
		try {
			// The guide name appears twice, once as a folder on the card and once as the file
			// inside it. Any failure, including a null placemark, falls back to the not-found
			// string.
			page = PoiHelper.buildDetailView(placemark, placemark.getDocId(), "/sdcard/" + a.getGuideName() + "/" + a.getGuideName(), this);
		} catch (Exception e) {
			Log.e("LPDetail", e.toString());
			page = getString(R.string.detail_view_notfound);
		}
		// The asset base URL lets relative links and images in the page resolve to the app's
		// assets.
		webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
	}

	/**
	 * Bridge called from the detail page's links; it searches the link's category for the target view.
	 */
	public static class WebViewJavaScriptInterface {
		/*
		 * the activity that shows the detail page
		 */
		public final LPDetail detail;
		/*
		 * the requested view: 1 map, 2 list, 3 camera
		 */
		public int target;

		WebViewJavaScriptInterface(LPDetail detail) {
			this.detail = detail;
			target = 2;
		}

		/**
		 * target must not be null, because equals is called on it.
		 */
		public void clickOnLinkInWebView(String category, String target) {
			// Any text other than "map" or "cam" selects the list, view 2.
			if (target.equals("map")) {
				this.target = 1;
			} else if (target.equals("cam")) {
				this.target = 3;
			} else {
				this.target = 2;
			}
			((LPApplication) detail.getApplication()).setCategory(category);
			// The page's script calls this on its own thread; the dialog belongs to the UI thread.
			detail.runOnUiThread(new Runnable() {
				public void run() {
					detail.dialog = ProgressDialog.show(detail, detail.getString(R.string.please_wait), detail.getString(R.string.contacting_wikitude), true);
					// Posting to the same handler queues the task behind this runnable, so it runs
					// after the dialog is up.
					detail.uiHandler.post(new ClickOnAndroidTask(WebViewJavaScriptInterface.this));
				}
			});
		}
	}
}
