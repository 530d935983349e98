package com.beltanex.lp.sydney.en;

import android.app.ProgressDialog;

import unnamed.ClickOnAndroidTask;

/**
 * Bridge called from the detail page's links; it searches the link's category for the target view.
 */
public class LPDetail$WebViewJavaScriptInterface {
    /*
     * the activity that shows the detail page
     */
    public final LPDetail detail;
    /*
     * the requested view: 1 map, 2 list, 3 camera
     */
    public int target;

    LPDetail$WebViewJavaScriptInterface(LPDetail detail) {
        this.detail = detail;
        target = 2;
    }

    /**
     * target must not be null, because equals is called on it.
     */
    public void clickOnLinkInWebView(String category, String target) {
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
                detail.uiHandler.post(new ClickOnAndroidTask(LPDetail$WebViewJavaScriptInterface.this));
            }
        });
    }
}
