/*
 * Shows the guide's start page, an HTML file from the app's assets, in a WebView with a search
 * icon drawn over the top right corner, plus a menu and key shortcuts for search, help, settings
 * and about. Links in the page call clickOnLinkInWebView through the JavaScript interface. That
 * method records the category and the wanted view, shows a progress dialog, posts a
 * ClickOnAndroidRunnable to uiHandler, then turns a pending status message into a toast or the
 * location-settings dialog. Error toasts are built once in onCreate and held in public fields. The
 * application's text size is applied on create and again on each resume.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import unnamed.MainSecuritySettingsClickListener;
import unnamed.NoOpClickListener;
import unnamed.ClickOnAndroidRunnable;

public class LPMain extends Activity {

    /**
     * Id for the dialog that warns the user that the location settings need to
     * be enabled.
     */
    private static final int DIALOG_LOCATION_SETTINGS = 3;
    /** The progressmeter dialog shown while a link is being processed. */
    public ProgressDialog progressDialog;
    /** Activity context, for access from nested classes. */
    public Activity activity;
    /*
     * Error messages
     */
    protected Toast noLocationToast;
    public Toast noConnectionToast;
    public Toast invalidXmlToast;
    public Toast parseErrorToast;
    public Toast activityNotFoundToast;
    public Toast noPlacemarkToast;
    public Toast wrongParamsToast;
    public Toast wrongAddressToast;
    public Toast unknownErrorToast;
    public Toast gpsInaccurateToast;
    /*
     * The web view
     */
    protected WebView webView;
    /*
     * image used as search icon for top menu bar
     */
    protected Bitmap searchIcon;
    /*
     * Image view of the search icon
     */
    ImageView searchIconView;
    /*
     * Web view
     */
    private WebView helpWebView;
    /*
     * Table layout
     */
    private TableLayout tableLayout;
    /**
     * The width (in pixels) of the phone display.
     */
    private int displayWidth;

    // we need handler and runnable to update UI thread from a different thread
    Handler uiHandler = new Handler();

    /**
     * Hit test for the search icon on ACTION_DOWN, with 15 extra pixels of height: for a 48-pixel
     * icon on a 480-pixel display, x above 432 and raw y from 51 to 112 open the advanced search;
     * a null event goes straight to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                int touchX = (int) ev.getX();
                int touchY = (int) ev.getY() - 50;

                LPApplication a = (LPApplication) getApplication();
                if ((touchX > displayWidth - searchIcon.getHeight()) && (touchY > 0)
                        && (touchY < searchIcon.getWidth() + 15)) {
                    a.setFilteredResults(null);
                    startActivity(new Intent(this,
                            LPAdvancedSearch.class));
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        // setContentView must come before findViewById, and the icon layout is added afterwards
        // with addContentView so it sits above the web view.
        setContentView(R.layout.main);
        webView = (WebView) findViewById(R.id.webview);

        LPApplication a = (LPApplication) getApplication();

        this.activity = this;
        this.searchIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_global_search);
        WindowManager w = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE));
        this.displayWidth = w.getDefaultDisplay().getWidth();
        this.searchIconView = new ImageView(this);
        this.searchIconView.setImageBitmap(this.searchIcon);

        FrameLayout.LayoutParams lpFL = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP);

        // The icon sits 10 pixels in from the right edge and 5 from the top; displayWidth is read
        // first because the x position depends on it.
        AbsoluteLayout.LayoutParams iconParams = new AbsoluteLayout.LayoutParams(this.searchIcon.getWidth(),
                this.searchIcon.getHeight(), this.displayWidth - (this.searchIcon.getWidth() + 10), 5);

        AbsoluteLayout absoluteLayout = new AbsoluteLayout(this);
        this.searchIconView.setLayoutParams(iconParams);

        absoluteLayout.addView(this.searchIconView);

        this.addContentView(absoluteLayout, lpFL);

        setTitle("General Information");

        // Load the webview content
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is enabled so the page's links can call into WebViewJavaScriptInterface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setStandardFontFamily("helvetica");
        // The font size comes from the application; onResume applies it again.
        webSettings.setDefaultFontSize(a.getTextSize());
        // Scripts in the page reach WebViewJavaScriptInterface under the name "demo".
        this.webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "demo");
        this.webView.loadUrl("file:///android_asset/" + a.getGuideName() + ".html");

        // Each toast is created once here from a string resource with LENGTH_LONG and shown later
        // when its error occurs.
        this.noLocationToast = Toast.makeText(this, R.string.error_text_noLocationError1,
                Toast.LENGTH_LONG);

        this.noConnectionToast = Toast.makeText(this, R.string.error_text_noLPConnectionError2,
                Toast.LENGTH_LONG);

        this.invalidXmlToast = Toast.makeText(this, R.string.error_text_invalidXMLError3,
                Toast.LENGTH_LONG);

        this.parseErrorToast = Toast.makeText(this, R.string.error_text_couldNotParseXML4,
                Toast.LENGTH_LONG);

        this.activityNotFoundToast = Toast.makeText(this, R.string.error_text_activityNotFound5,
                Toast.LENGTH_LONG);

        this.noPlacemarkToast = Toast.makeText(this, R.string.error_text_noPlaceMarkFound6,
                Toast.LENGTH_LONG);

        this.wrongParamsToast = Toast.makeText(this, R.string.error_text_wrongSearchParameters7,
                Toast.LENGTH_LONG);

        this.wrongAddressToast = Toast.makeText(this, R.string.error_text_wrongSearchAddress8,
                Toast.LENGTH_LONG);

        this.unknownErrorToast = Toast.makeText(this, R.string.error_text_unknownError9,
                Toast.LENGTH_LONG);

        this.gpsInaccurateToast = Toast.makeText(this, R.string.error_text_gpsInAccurate10,
                Toast.LENGTH_LONG);

    }

    /**
     * Creates the dialog that asks for the location settings.
     *
     * @param id The id of the dialog that is to be created.
     * @return the dialog with ID "id"
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_LOCATION_SETTINGS is known here; clickOnLinkInWebView raises it through
        // showDialog, and other ids yield null.
        Dialog dialog;
        switch (id) {
            case DIALOG_LOCATION_SETTINGS:
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_simplesearch)
                        .setTitle(R.string.error_text_location_settings_needed)
                        .setMessage(R.string.error_text_location_settings_needed_text).setPositiveButton(
                                R.string.ok, new MainSecuritySettingsClickListener(this))
                        .setNegativeButton(R.string.cancel, new NoOpClickListener(this)).create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Creates the menu item that offers new search and settings page
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 4, 6, 7 and 8 match the cases in onOptionsItemSelected; the labels are fixed English
        // text, not resources.
        super.onCreateOptionsMenu(menu);
        menu.add(2, 4, 4, "Search");
        menu.findItem(4).setIcon(R.drawable.icon_simplesearch);
        menu.add(2, 6, 6, "Help");
        menu.findItem(6).setIcon(R.drawable.icon_help);
        menu.add(2, 7, 7, "Settings");
        menu.findItem(7).setIcon(R.drawable.icon_settings);
        menu.add(2, 8, 8, "About");
        menu.findItem(8).setIcon(R.drawable.icon_about);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // ret starts true and is cleared only for keys passed to the default handler.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_V) {
            startActivity(new Intent(this, LPMap.class));
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            startActivity(new Intent(this, LPAdvancedSearch.class));
        } else if (keyCode == KeyEvent.KEYCODE_H) {
            Intent i = new Intent(this, LPInfo.class);
            i.putExtra("type", "help_text_detail");
            this.startActivityForResult(i, 0);
        } else {
            super.onKeyDown(keyCode, msg);
            ret = false;
        }
        return ret;

    }

    /**
     * Switches to requested view
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 4:
                startActivity(new Intent(this, LPAdvancedSearch.class));
                return true;
            case 6:
                Intent i = new Intent(this, LPInfo.class);
                i.putExtra("type", "help_text_detail");
                this.startActivityForResult(i, 0);
                return true;
            case 7:
                startActivity(new Intent(this, LPSettings.class));
                return true;
            case 8:
                // i was declared in case 6; a local declared in a switch block is in scope for the
                // rest of the block, so case 8 only assigns it.
                i = new Intent(this, LPInfo.class);
                i.putExtra("type", "about");
                this.startActivityForResult(i, 0);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        LPApplication a = (LPApplication) getApplication();
        // Reapplies the application's text size each time the activity returns to the foreground,
        // so a changed value shows without reloading the page.
        this.webView.getSettings().setDefaultFontSize(a.getTextSize());
    }

    /**
     * Object exposed to the page's scripts; it keeps the last clicked category and requested view
     * (1 map, 2 list, 3 camera) for the ClickOnAndroidRunnable built from this instance.
     */
    public static class WebViewJavaScriptInterface {
        /*
         * the activity that shows the web view
         */
        public final LPMain mainActivity;
        /*
        * contains the category of the clicked link
        */
        public String category;
        /*
         * contains the requested view
         */
        public int requestedView;

        WebViewJavaScriptInterface(LPMain main) {
            mainActivity = main;
            this.category = "";
            // Value 2, the list, is the default for any target other than "map" (1) or "cam" (3).
            requestedView = 2;
        }

        /**
         * Called by page script with the link's category and target; target is compared with
         * equals, so it must not be null, and the fields are set before the runnable is posted so
         * it finds them filled.
         */
        public void clickOnLinkInWebView(String category, String target) {
            this.category = category;
            if (target.equals("map")) {
                requestedView = 1;
            } else if (target.equals("cam")) {
                requestedView = 3;
            } else {
                requestedView = 2;
            }
            LPApplication a = (LPApplication) mainActivity.getApplication();

            a.setCategory(category);

            // The page's script calls this on its own thread; the dialog and the toast belong to the UI
            // thread.
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mainActivity.progressDialog = ProgressDialog.show(mainActivity, mainActivity.getString(R.string.please_wait), mainActivity.getString(R.string.contacting_wikitude), true);

                    // hand the link over to the UI thread
                    mainActivity.uiHandler.post(new ClickOnAndroidRunnable(WebViewJavaScriptInterface.this));

                    // Messages about a newer version or expiry are skipped here;
                    // indexOf("expired") <= -1 means the text does not contain "expired".
                    String errorMsg = a.getQuery();
                    if (errorMsg != null && !errorMsg.equals("") && !errorMsg.startsWith("There is a newer Version") && errorMsg.indexOf("expired")<= -1) {
                        // A message starting with NO_LOCATION_ERROR opens the location-settings
                        // dialog; any other is shown verbatim as a short toast.
                        if (errorMsg.startsWith("NO_LOCATION_ERROR")) {
                            // location settings dialog
                            mainActivity.showDialog(DIALOG_LOCATION_SETTINGS);
                        } else {
                            Toast.makeText(mainActivity,
                                    errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The query is cleared whether or not a message was shown, so each message is
                    // reported at most once.
                    a.setQuery("");
                }
            });
        }
    }
}
