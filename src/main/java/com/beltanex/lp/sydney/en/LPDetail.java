package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import unnamed.MapItem;
import unnamed.PoiHelper;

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
		webView.addJavascriptInterface(new LPDetail$WebViewJavaScriptInterface(this), "demo");
		String page;
		try {
			page = PoiHelper.buildDetailView(placemark, placemark.getDocId(), "/sdcard/" + a.getGuideName() + "/" + a.getGuideName(), this);
		} catch (Exception e) {
			Log.e("LPDetail", e.toString());
			page = getString(R.string.detail_view_notfound);
		}
		webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
	}
}
