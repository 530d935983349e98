package com.beltanex.lp.sydney.en;

import android.app.ProgressDialog;
import android.widget.Toast;

import unnamed.ClickOnAndroidRunnable;

/**
 * Bridge called from the page's JavaScript; it records the clicked link and the requested view,
 * then hands the work to the UI thread.
 */
public class LPMain$WebViewJavaScriptInterface {
    /*
     * the activity that shows the web view
     */
    public final LPMain mainActivity;
    /*
    * contains the URL
    */
    public String url;
    /*
     * contains the requested view
     */
    public int requestedClient;

    LPMain$WebViewJavaScriptInterface(LPMain main) {
        mainActivity = main;
        this.url = "";
        // Value 2 is the default client, used for any target other than "map" (1) or "cam" (3).
        requestedClient = 2;
    }

    /**
     * target must not be null, because equals is called on it.
     */
    public void clickOnLinkInWebView(String category, String target) {
        this.url = category;
        if (target.equals("map")) {
            requestedClient = 1;
        } else if (target.equals("cam")) {
            requestedClient = 3;
        } else {
            requestedClient = 2;
        }
        LPApplication a = (LPApplication) mainActivity.getApplication();

        a.setCategory(category);

        // The page's script calls this on its own thread; the dialog and the toast belong to the UI
        // thread.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mainActivity.progressDialog = ProgressDialog.show(mainActivity, mainActivity.getString(R.string.please_wait), mainActivity.getString(R.string.contacting_wikitude), true);

                // hand the link over to the UI thread
                mainActivity.uiHandler.post(new ClickOnAndroidRunnable(LPMain$WebViewJavaScriptInterface.this));

                // Version and expiry messages are left for LPList's dialogs; a NO_LOCATION_ERROR opens
                // LPMain's location settings dialog (id 3), and any other message is shown as a toast.
                String errorMsg = a.getQuery();
                if (errorMsg != null && !errorMsg.equals("") && !errorMsg.startsWith("There is a newer Version") && errorMsg.indexOf("expired")<= -1) {
                    if (errorMsg.startsWith("NO_LOCATION_ERROR")) {
                        // location settings dialog
                        mainActivity.showDialog(LPMain.DIALOG_LOCATION_SETTINGS);
                    } else {
                        Toast.makeText(mainActivity,
                                errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Cleared so the same message is not reported twice.
                a.setQuery("");
            }
        });
    }
}
