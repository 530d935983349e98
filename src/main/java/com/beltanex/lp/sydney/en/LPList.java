/*
 * Shows the current page of search results as a list, with a search icon drawn over the top right
 * corner. From the list the user can page through the hits, open a selected hit in the detail, map
 * or camera view, or start a new search. All paging state lives in the LPApplication object: page
 * number, page size, hit count, results and selected placemark. changePage updates the page
 * number, shows a progress dialog and starts a ListLocationThread, and refreshPage, reached
 * through the static refresh, rebuilds the title, the next/previous menu states and the list
 * adapter from that shared state. Status messages left in the application's query string become
 * one-off dialogs when the activity is created.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Hashtable;

import unnamed.AppHelper;
import unnamed.PlaceListAdapter;
import unnamed.ListLocationThread;
import unnamed.MapItem;
import unnamed.ExpiredDialogOkListener;
import unnamed.ListUpdateRunnable;
import unnamed.NewVersionOkListener2;
import unnamed.ListDialogClickListener;
import unnamed.ListAlertClickListener;

/**
 * LP List View.
 */
public class LPList extends ListActivity {

    /*
     * Hashtable that maps the category names to group names
     */
    Hashtable categories = null;
    /**
     * The width (in pixels) of the phone display.
     */
    private int displayWidth;
    /*
     * image used as search icon for top menu bar
     */
    protected Bitmap searchIcon;
    /*
     * Image view of the search icon
     */
    ImageView searchIconView;

    // we need handler and runnable to update UI thread from a different thread
    public final Handler uiHandler = new Handler();
    /**
     * Bound to this activity at construction; uiHandler above is created on the thread that builds
     * the activity, so runnables posted to it run on that thread.
     */
    public final Runnable pageLoader = new ListUpdateRunnable(this);

    /**
     * The options menu used by this view.
     */
    private Menu optionsMenu;
    private AppHelper appHelper;
    /**
     * Id for dialog that informs the user that a new version is available.
     */
    private static final int DIALOG_NEW_VERSION = 1;
    /**
     * Id for the dialog that informs the user that the trial version is
     * expired.
     */
    private static final int DIALOG_EXPIRED = 2;

    /** The progressmeter dialog shown while a page is requested. */
    public ProgressDialog progressDialog;

    /** Activity context, for access from nested classes. */
    public Activity activity;

    /**
     * Rebuilds the title, the paging menu items and the list adapter from the application's
     * current state; everything is recomputed from shared fields, so repeated calls give the same
     * screen for the same state.
     */
    private void refreshPage() {

        LPApplication a = (LPApplication) getApplication();
        a.getResults();

        String displayPageNrMessage = "";
        // Index of the last page counted from zero, by integer division: 25 hits at 10 per page
        // give 24 / 10 = 2, so the title reads page p/3; 10 hits give 0, and 0 hits give -1 / 10 =
        // 0 because Java truncates toward zero, so single-page results show no page counter.
        int maxPageNr = (a.hitCount - 1) / a.maxResults;
        if (maxPageNr >= 1) {
            displayPageNrMessage = getString(R.string.page_title) + " "
                    + a.getPage() + "/" + (maxPageNr + 1);
        }
        // The [1] placeholder in the title resource is replaced by the hit count; the brackets are
        // escaped because replaceAll takes a regular expression.
        setTitle(getString(R.string.title_list_view).replaceAll("\\[1\\]",
                a.getHitCount() + "")
                + " " + displayPageNrMessage);

        // optionsMenu stays null until onCreateOptionsMenu has run, so before the first menu is
        // built only the title and list are refreshed; item 4 is next page and item 5 previous
        // page.
        if (optionsMenu != null) {
            try {
                // Next is enabled while pages 1 to page still cover fewer than all hits: page 2 of
                // 25 hits at 10 per page gives 20 < 25, enabled; page 3 gives 30, disabled.
                if (a.page * a.maxResults < a.hitCount) {
                    optionsMenu.findItem(4).setEnabled(true);
                } else {
                    optionsMenu.findItem(4).setEnabled(false);
                }
                if (a.page > 1) {
                    optionsMenu.findItem(5).setEnabled(true);
                } else {
                    optionsMenu.findItem(5).setEnabled(false);
                }
            } catch (Exception npe) {
            }
        }

        // A new adapter replaces the old one, so the list shows whatever getResults returns now,
        // together with the category map, distance unit and center point.
        PlaceListAdapter adapter = new PlaceListAdapter(this, a.getResults(),
                categories, a.distanceUnit, a.center);
        setListAdapter(adapter);
    }

    /**
     * This can be accessed to refresh the UI, when new data has been retrieved.
     */
    public static void refresh(LPList lpList) {
        // Static entry point so code holding an LPList reference can run the private refreshPage;
        // since it touches views, it has to be called on the UI thread.
        lpList.refreshPage();
    }

    /**
     * Builds up a hashmap mapping from the category string to the category
     * type.
     */
    public Hashtable buildCategoryMap(Resources res, int array,
                                      String category) {
        // Each text of the array becomes a key whose value is the given group name; a text
        // repeated within the array is stored once.
        CharSequence[] keys = res.getTextArray(array);
        Hashtable h = new Hashtable();
        for (int i = 0; i < keys.length; i++) {
            h.put((String) keys[i], category);
        }
        return h;
    }

    /**
     * Moves one page forward when increment is true, otherwise back, shows a progress dialog
     * naming the hit range being requested and starts a ListLocationThread; at either end it shows
     * a toast and returns without touching the page.
     */
    public void changePage(boolean increment) {
        LPApplication a = (LPApplication) getApplication();
        int start = 1, end = 10;
        if (increment) {
            // Refuses to go forward when the hits covered by pages 1..current reach the total.
            if (a.getMaxResults() * a.getPage() >= a.getHitCount()) {
                Toast
                        .makeText(this,
                                getString(R.string.toast_reached_last_page), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // Range of the next page, counted from 1: on page 2 with 10 per page and 25 hits,
            // start is 21 and end is min(30, 25) = 25, so the dialog reads 21-25.
            start = a.getPage() * a.maxResults + 1;
            end = Math.min((a.getPage() + 1) * a.maxResults, a.getHitCount());
            this.progressDialog = ProgressDialog.show(this,
                    getString(R.string.please_wait), getString(R.string.requesting_hits) + " " + start
                    + "-" + end, true);
            // The page number advances before the thread is started, so the started thread sees
            // the new page through getPage.
            a.setPage(a.getPage() + 1);
        } else {
            if (a.getPage() <= 1) {
                Toast.makeText(this, getString(R.string.toast_on_page_1), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Range of the previous page: from page 3 with 10 per page and 25 hits, start is
            // max(11, 1) = 11 and end is min(20, 25) = 20.
            start = Math.max((a.getPage() - 2) * a.maxResults + 1, 1);
            end = Math.min((a.getPage() - 1) * a.maxResults, a.getHitCount());
            this.progressDialog = ProgressDialog.show(this,
                    getString(R.string.please_wait), getString(R.string.requesting_hits) + " " + start
                    + "-" + end, true);
            a.setPage(a.getPage() - 1);
        }
        new ListLocationThread(this).start();

    }

    /**
     * Opens the advanced search when the search icon in the top right corner
     * is tapped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d("MotionEvent", "MotionEvent " + event);
        LPApplication a = (LPApplication) getApplication();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int touchX = (int) event.getX();
            // The touch is shifted up 50 pixels before the test: with a 480-pixel display and a
            // 48x48 icon, an ACTION_UP at x above 432 and raw y from 51 to 97 opens the advanced
            // search.
            int touchY = (int) event.getY() - 50;
            if ((touchX > displayWidth - searchIcon.getHeight())
                    && (touchY > 0)
                    && (touchY < searchIcon.getWidth())) {
                // Filtered results are cleared before the advanced search opens; returning true
                // keeps the list from also handling this release.
                a.setFilteredResults(null);
                startActivity(new Intent(this, LPAdvancedSearch.class));
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds the list screen: an absolute layout carrying the search icon is laid over the list,
     * the title and category map are set up, the adapter is filled from the application's results
     * and any pending status message is turned into a dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LPApplication a = (LPApplication) getApplication();
        AbsoluteLayout absLayout = new AbsoluteLayout(this);
        searchIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_global_search);
        searchIconView = new ImageView(this);
        searchIconView.setImageBitmap(searchIcon);
        LayoutParams fillParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                Gravity.TOP);
        // These first icon params are replaced further down once the display width is known;
        // before layout getListView().getWidth() is 0.
        AbsoluteLayout.LayoutParams iconParams = new AbsoluteLayout.LayoutParams(
                searchIcon.getWidth(), searchIcon.getHeight(), getListView()
                .getWidth()
                - searchIcon.getWidth(), 0);
        searchIconView.setLayoutParams(iconParams);
        absLayout.addView(searchIconView);
        // addContentView adds the layout on top of the ListActivity's own list instead of
        // replacing it, so the icon floats over the rows.
        this.addContentView(absLayout, fillParams);

        String displayPageNrMessage = "";

        int maxPageNr = (a.hitCount - 1) / a.maxResults;
        if (maxPageNr >= 1) {
            displayPageNrMessage = getString(R.string.page_title) + " "
                    + a.getPage() + "/" + (maxPageNr + 1);
        }

        setTitle(getString(R.string.title_list_view).replaceAll("\\[1\\]",
                a.getHitCount() + "")
                + " " + displayPageNrMessage);

        // The category map is built once and kept in the application, so later instances of this
        // activity reuse it.
        categories = a.getParameters();
        if (categories == null) {
            Resources res = getResources();
            // Maps are merged in the order drink, eat, play, see, shop, sleep; a text present in
            // two arrays keeps the group of the later one, for example sleep over drink.
            categories = buildCategoryMap(res, R.array.drink, "drink");
            categories.putAll(buildCategoryMap(res, R.array.eat, "eat"));
            categories.putAll(buildCategoryMap(res, R.array.play, "play"));
            categories.putAll(buildCategoryMap(res, R.array.see, "see"));
            categories.putAll(buildCategoryMap(res, R.array.shop, "shop"));
            categories.putAll(buildCategoryMap(res, R.array.sleep, "sleep"));
            a.setParameters(categories);
        }

        PlaceListAdapter adapter = new PlaceListAdapter(this, a.getResults(),
                categories, a.distanceUnit, a.center);
        setListAdapter(adapter);

        getListView().setBackgroundColor(Color.WHITE);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService("window");
        // displayWidth is also the value dispatchTouchEvent uses for its hit box.
        displayWidth = windowManager.getDefaultDisplay().getWidth();
        searchIconView.setImageResource(R.drawable.icon_global_search);
        // Final icon position: 10 pixels in from the right edge and 5 from the top, e.g. x = 480 -
        // (48 + 10) = 422 for a 48-pixel icon on a 480-pixel display.
        searchIconView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                searchIcon.getWidth(), searchIcon.getHeight(), displayWidth
                - (searchIcon.getWidth() + 10), 5));

        // Restores the row the application remembers as selected.
        this.setSelection(a.getSelectedIndex());
        this.appHelper = AppHelper.getInstance(this);
        this.activity = this;
        // The application's query string doubles as a status message; only the newer-version and
        // expired texts lead to a dialog here.
        String errorMsg = a.getQuery();
        if (errorMsg != null && !errorMsg.equals("")) {
            // The newer-version dialog is gated by isLoadingComplete, while the expired dialog has
            // no flag and appears on each creation whose query contains "expired".
            if ((errorMsg.startsWith("There is a newer Version")) && !a.isLoadingComplete()) {
                // remember that the dialog was shown so it appears only once
                a.setLoadingComplete(true);
                showDialog(DIALOG_NEW_VERSION);
            } else if (errorMsg.indexOf("expired") > -1) {
                showDialog(DIALOG_EXPIRED);
            }
        }

        // Clearing the query after the check keeps the same message from raising a dialog again
        // when the activity is recreated.
        a.setQuery("");
    }


    /**
     * Creates the dialogs shown for the status messages.
     *
     * @param id The id of the dialog that is to be created.
     * @return the dialog with ID "id"
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this the first time an id is used; any id other than DIALOG_NEW_VERSION
        // or DIALOG_EXPIRED yields null.
        Dialog dialog;
        switch (id) {
            case DIALOG_NEW_VERSION:
                dialog = new AlertDialog.Builder(this).setIcon(
                        R.drawable.icon_simplesearch).setTitle(
                        R.string.new_version_available).setMessage(
                        R.string.to_download_click_ok).setPositiveButton(
                        R.string.ok, new NewVersionOkListener2(this))
                        .setNegativeButton(R.string.cancel,
                        new ListAlertClickListener(this)).create();
                break;
            case DIALOG_EXPIRED:
                dialog = new AlertDialog.Builder(this).setIcon(
                        R.drawable.icon_simplesearch).setTitle(
                        R.string.free_trial_expired).setMessage(
                        R.string.to_download_new_click_ok).setPositiveButton(
                        R.string.ok, new ExpiredDialogOkListener(this))
                        .setNegativeButton(R.string.cancel,
                        new ListDialogClickListener(this)).create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Keeps the menu in optionsMenu so refreshPage can later toggle next (4) and previous (5); ids
     * 0 to 6 and 8 are the ones handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LPApplication a = (LPApplication) getApplication();
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, R.string.menu_detail_view);
        menu.findItem(0).setIcon(R.drawable.icon_detail);
        menu.add(1, 1, 1, R.string.menu_map_view);
        menu.findItem(1).setIcon(R.drawable.icon_map);
        menu.add(1, 2, 2, R.string.menu_cam_view);
        menu.findItem(2).setIcon(R.drawable.icon_cam);

        // The camera item stays disabled in map mode.
        if (a.isMapMode()) {
            menu.findItem(2).setEnabled(false);
        }

        menu.add(1, 3, 3, R.string.menu_photos);
        menu.findItem(3).setIcon(R.drawable.icon_home);
        // The page size replaces [1] in the next and previous labels.
        menu.add(2, 4, 4, getString(R.string.menu_next_page).replaceAll(
                "\\[1\\]", a.maxResults + ""));
        menu.findItem(4).setIcon(R.drawable.icon_nextpage);
        menu.add(2, 5, 5, getString(R.string.menu_previous_page).replaceAll(
                "\\[1\\]", a.maxResults + ""));
        menu.findItem(5).setIcon(R.drawable.icon_previouspage);
        if (menu.findItem(4) != null && menu.findItem(5) != null) {
            // Same enable rules as in refreshPage, applied when the menu is first built.
            if (a.page * a.maxResults < a.hitCount) {
                menu.findItem(4).setEnabled(true);
            } else {
                menu.findItem(4).setEnabled(false);
            }
            if (a.page > 1) {
                menu.findItem(5).setEnabled(true);
            } else {
                menu.findItem(5).setEnabled(false);
            }
        }

        menu.add(2, 6, 6, R.string.menu_new_search);
        menu.findItem(6).setIcon(R.drawable.icon_simplesearch);

        menu.add(2, 8, 8, R.string.menu_help);
        menu.findItem(8).setIcon(R.drawable.icon_help);
        return true;
    }

    /**
     * Keyboard shortcuts: D detail, V map or camera, S advanced search, P and N previous and next
     * page, H help; D returns true only when it opened the detail view, and the paging keys return
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        LPApplication a = ((LPApplication) getApplication());
        if (keyCode == KeyEvent.KEYCODE_D) {
            int selectedPoi = getSelectedItemPosition();
            // Only positions 0 to maxResults - 1 are taken as a selection; otherwise the
            // previously selected item stays.
            if ((selectedPoi >= 0) && (selectedPoi < a.maxResults)) {
                a.setPlacemark((MapItem) a.getResults().get(selectedPoi));
            }
            // The detail view opens only when the application holds an indexed placemark.
            if (a.hasIndexedPlacemark()) {
                startActivity(new Intent(this, LPDetail.class));
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_V) {
            // Failures while reading the selection are caught, so the view switch below still
            // happens.
            try {
                int selectedPoi = getSelectedItemPosition();
                if ((selectedPoi >= 0) && (selectedPoi < a.maxResults)) {
                    a.setPlacemark((MapItem) a.getResults().get(selectedPoi));
                }
            } catch (Exception npe) {
            }

            // Which view V opens depends on map mode: LPMap when on, LPCam otherwise.
            if (a.isMapMode()) {
                startActivity(new Intent(this, LPMap.class));
            } else {
                startActivity(new Intent(this, LPCam.class));
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            startActivity(new Intent(this, LPAdvancedSearch.class));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_P) {
            this.changePage(false);
        } else if (keyCode == KeyEvent.KEYCODE_N) {
            this.changePage(true);
        } else if (keyCode == KeyEvent.KEYCODE_H) {
            Intent infoIntent = new Intent(this, LPInfo.class);
            infoIntent.putExtra("type", "help_text_list");
            this.startActivityForResult(infoIntent, 0);
            return true;
        } else {
            super.onKeyDown(keyCode, msg);
        }
        return false;
    }

    /**
     * Switches to detail view and gives this view the selected entry of the
     * list view
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item at the clicked position becomes the application's placemark; the detail view
        // opens only if hasIndexedPlacemark then holds.
        MapItem o = (MapItem) this.getListAdapter().getItem(position);

        LPApplication a = (LPApplication) this.getApplication();
        a.getResults();
        a.setPlacemark(o);

        if (a.hasIndexedPlacemark()) {
            startActivity(new Intent(this, LPDetail.class));
        }
    }

    /**
     * Switches to requested view and gives this view the selected entry of the
     * list view
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LPApplication a = ((LPApplication) this.getApplication());
        int selectedPoi = getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when no row is selected; a row within the first
        // maxResults becomes the placemark before the switch, so the target views see the current
        // selection.
        if ((selectedPoi >= 0) && (selectedPoi < a.maxResults)) {
            a.setPlacemark((MapItem) a.getResults().get(getSelectedItemPosition()));
        }

        switch (item.getItemId()) {
            case 0:
                if (a.hasIndexedPlacemark()) {
                    startActivity(new Intent(this, LPDetail.class));
                    return true;
                }
            case 1:
                startActivity(new Intent(this, LPMap.class));
                return true;
            case 2:
                startActivity(new Intent(this, LPCam.class));
                return true;
            case 3:
                startActivity(new Intent(this, LPMain.class));
                return true;
            case 4:
                this.changePage(true);
                return true;
            case 5:
                this.changePage(false);
                return true;
            case 6:
                startActivity(new Intent(this, LPAdvancedSearch.class));
                return true;
            case 8:
                Intent infoIntent = new Intent(this, LPInfo.class);
                infoIntent.putExtra("type", "help_text_list");
                this.startActivityForResult(infoIntent, 0);
                return true;
            // Any id not added in onCreateOptionsMenu returns false so the framework handles it.
            default:
                return false;
        }
    }

}
