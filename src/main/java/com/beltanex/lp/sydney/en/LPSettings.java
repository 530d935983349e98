/*
 * Preference screen for automatic reload, page size, distance unit and text size, loaded from
 * R.layout.settings. The constructor creates one change listener and one click listener bound to
 * this screen. onCreate attaches the change listener to the four preferences and seeds the
 * checkbox and two lists from the LPApplication's current values, showing the current page size
 * and distance unit in their titles. The options menu links to the general-information page, the
 * advanced search and help.
 */
package com.beltanex.lp.sydney.en;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import unnamed.SaveClickListener;
import unnamed.SettingsChangeListener;

public class LPSettings extends PreferenceActivity {
    /**
     * Page sizes serve as both labels and stored values, so a value equals its label.
     */
    protected final CharSequence[] pageSizeEntries = {"10", "20", "50", "100", "200"};
    protected final CharSequence[] radiusValues = {"1", "5", "10", "25", "50", "100", "500",
            "1000", "2000"};
    protected Preference.OnPreferenceChangeListener changeListener;
    protected View.OnClickListener clickListener;

    public LPSettings() {
        this.changeListener = new SettingsChangeListener(this);

        this.clickListener = new SaveClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.settings);
        LPApplication a = (LPApplication) getApplication();
        CheckBoxPreference reloadPref = (CheckBoxPreference) findPreference("automatic_reload_button");
        reloadPref.setOnPreferenceChangeListener(this.changeListener);
        // The checkbox is set from the application's locationUpdates flag.
        reloadPref.setChecked(a.locationUpdates);
        ListPreference lp = (ListPreference) findPreference("num_items_per_page");
        lp.setOnPreferenceChangeListener(this.changeListener);
        lp.setEntries(pageSizeEntries);
        lp.setEntryValues(pageSizeEntries);
        CharSequence[] lpEntries = lp.getEntryValues();
        // Selects the page-size entry equal to maxResults as text, e.g. 20 selects index 1; if
        // none matches, no index is set here.
        for (int x = 0; x < lpEntries.length; x++) {
            String pageSizeStr = "" + a.getMaxResults();
            if (lpEntries[x].equals(pageSizeStr)) {
                lp.setValueIndex(x);
            }
        }
        lp.setTitle(getString(R.string.items_per_page) + ": " + lp.getValue());
        ListPreference msPref = (ListPreference) findPreference("metricsystem_list");
        msPref.setOnPreferenceChangeListener(this.changeListener);
        // Unlike the page sizes, the distance-unit values come from the settings resource, and the
        // title shows the entry label of the matched value.
        lpEntries = msPref.getEntryValues();
        for (int x = 0; x < lpEntries.length; x++) {
            String metricSystem = a.getDistanceUnit();
            if (lpEntries[x].equals(metricSystem)) {
                msPref.setValueIndex(x);
            }
        }
        msPref.setTitle(getString(R.string.metric_system) + ": " + msPref.getEntry());
        ListPreference textSizePref = (ListPreference) findPreference("change_text_size");
        textSizePref.setOnPreferenceChangeListener(this.changeListener);
        // The text-size list only gets the listener and a plain title; its value is not seeded
        // here.
        textSizePref.setTitle(getString(R.string.change_text_size_title));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, R.string.menu_general_info);
        menu.add(0, 1, 1, R.string.menu_new_search);
        menu.add(0, 3, 3, R.string.menu_help);
        menu.findItem(0).setIcon(R.drawable.icon_simplesearch);
        menu.findItem(1).setIcon(R.drawable.icon_simplesearch);
        menu.findItem(3).setIcon(R.drawable.icon_help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Items 0, 1 and 3 are the ones added in onCreateOptionsMenu; help opens LPInfo with type
        // help_text_settings.
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(this, LPMain.class));
                break;
            case 1:
                startActivity(new Intent(this, LPAdvancedSearch.class));
                break;
            case 3:
                Intent i = new Intent(this, LPInfo.class);
                i.putExtra("type", "help_text_settings");
                this.startActivityForResult(i, 0);
                break;
            case 4:
                i = new Intent(this, LPInfo.class);
                i.putExtra("type", "about");
                this.startActivityForResult(i, 0);
                break;
            default:
                ret = false;
        }
        return ret;
    }
}
