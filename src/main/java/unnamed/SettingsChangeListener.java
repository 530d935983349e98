/*
 * Reacts to preference changes on the LPSettings screen by updating the shared LPApplication and
 * persisting the value in a SettingsDatabase named after the guide plus ".db". Each persisting
 * branch opens the database, writes one key and closes it in a finally block, logging failures
 * instead of propagating them. Text size is the only change not written to the database. Every
 * path that completes returns true, so the new value is accepted.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPSettings;
import com.beltanex.lp.sydney.en.R;

public class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    final LPSettings settings;

    public SettingsChangeListener(LPSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast requires the settings activity's application to be an LPApplication.
        LPApplication application = (LPApplication)settings.getApplication();
        SettingsDatabase settingsDb = null;

        Log.d("SETTINGS", "onPreferencesHierarchyClick");
        if (preference.getKey().equals("automatic_reload_button")) {
            CheckBoxPreference pref = ((CheckBoxPreference)preference);
            // The checkbox still holds its old state here, so the new setting is its inverse; it
            // is saved as 1 for on and 0 for off.
            application.setLocationUpdates(!pref.isChecked());
            try {
                // A database is opened fresh for each change and closed in finally, so no handle
                // is held between changes.
                settingsDb = new SettingsDatabase(settings.getApplication(), application.getGuideName() + ".db");
                if (settingsDb != null) {
                    if (application.isLocationUpdates()) {
                        settingsDb.putInt("AUTOMATIC_RELOAD", 1);
                    } else {
                        settingsDb.putInt("AUTOMATIC_RELOAD", 0);
                    }
                }
            } catch (Exception e) {
                Log.e("LPDBProvider", e.toString());
            } finally {
                try {
                    // Failures on close are logged and ignored.
                    settingsDb.close();
                } catch (Exception e) {
                    Log.e("LPDBProvider", e.toString());
                }
            }
            // Logs the inverted check state, matching what was stored.
            Log.d("SETTINGS", "automatic_reload_button: " + (!pref.isChecked()));
        } else if (preference.getKey().equals("num_items_per_page")) {
            ListPreference listPref = (ListPreference)preference;
            // parseInt runs outside the try, so a non-numeric value throws out of the listener
            // before the application or database changes.
            int settingsMaxResults = Integer.parseInt((String)newValue);
            application.setMaxResults(settingsMaxResults);
            // The title appends the new value after the items_per_page string and a colon.
            listPref.setTitle(settings.getString(R.string.items_per_page)+": "+newValue);
            try {
                settingsDb = new SettingsDatabase(settings.getApplication(), application.getGuideName()+".db");
                if (settingsDb != null)
                    settingsDb.putInt("ITEMS_PER_PAGE", settingsMaxResults);
            } catch (Exception e) {
                Log.e("LPDBProvider", e.toString());
            }
            finally {
                try {
                    settingsDb.close();
                } catch (Exception e) {
                    Log.e("LPDBProvider", e.toString());
                }
            }
            Log.d("SETTINGS", "Items per page: " + newValue);
        } else if (preference.getKey().equals("metricsystem_list")) {
            ListPreference listPref = (ListPreference)preference;
            // The value is set first so getEntry returns the label of the new choice for the
            // title.
            listPref.setValue((String)newValue);

            listPref.setTitle(settings.getString(R.string.metric_system)+": "+listPref.getEntry());

            application.setDistanceUnit((String)newValue);
            settingsDb = null;
            try {
                settingsDb = new SettingsDatabase(settings.getApplication(), application.getGuideName()+".db");
                // Stored as 0 for "Miles" and 1 for any other unit.
                if (settingsDb != null)
                    settingsDb.putInt("METRIC_SYSTEM", ((String)newValue).equals("Miles")?0:1);
            } catch (Exception e) {
                Log.e("LPDBProvider", e.toString());
            }
            finally {
                try {
                    settingsDb.close();
                } catch (Exception e) {
                    Log.e("LPDBProvider", e.toString());
                }
            }
            Log.d("SETTINGS", "METRIC_SYSTEM: " + newValue);
        } else if (preference.getKey().equals("change_text_size")) {
            // Any value other than "Increase" shrinks the size by 2; no bounds are applied and
            // nothing is persisted.
            if (newValue.equals("Increase"))
                application.setTextSize(application.getTextSize()+2);
            else
                application.setTextSize(application.getTextSize()-2);

            Log.d("SETTINGS", "TEXT_SIZE: " + newValue);
        } else {
            // isChecked() still returns the state before this change
            if (preference.getKey().equals("content_english_button")) {
                // Languages are kept as a string of three-character "|xx" codes; a checked box
                // means the code is being removed, cutting exactly three characters, e.g. "|en|de"
                // becomes "|de".
                if (((CheckBoxPreference)preference).isChecked()) {
                    int startPos = application.getLanguage().indexOf("|en");
                    if (startPos > -1)
                        application.setLanguage(application.getLanguage().substring(0, startPos)+application.getLanguage().substring(startPos+3));
                } else {
                    // The code is appended only if absent, so repeated calls do not duplicate it.
                    if (application.getLanguage().indexOf("|en") == -1)
                        application.setLanguage(application.getLanguage() + "|en");
                }
            } else if (preference.getKey().equals("content_german_button")) {
                // Same rule as the English branch with "|de"; the following branches do likewise
                // for "|nl", "|pl" and "|cz".
                if (((CheckBoxPreference)preference).isChecked()) {
                    int startPos = application.getLanguage().indexOf("|de");
                    if (startPos > -1)
                        application.setLanguage(application.getLanguage().substring(0, startPos)+application.getLanguage().substring(startPos+3));
                } else {
                    if (application.getLanguage().indexOf("|de") == -1)
                        application.setLanguage(application.getLanguage() + "|de");
                }
            } else if (preference.getKey().equals("content_dutch_button")) {
                if (((CheckBoxPreference)preference).isChecked()) {
                    int startPos = application.getLanguage().indexOf("|nl");
                    if (startPos > -1)
                        application.setLanguage(application.getLanguage().substring(0, startPos)+application.getLanguage().substring(startPos+3));
                } else {
                    if (application.getLanguage().indexOf("|nl") == -1)
                        application.setLanguage(application.getLanguage() + "|nl");
                }
            } else if (preference.getKey().equals("content_polish_button")) {
                if (((CheckBoxPreference)preference).isChecked()) {
                    int startPos = application.getLanguage().indexOf("|pl");
                    if (startPos > -1)
                        application.setLanguage(application.getLanguage().substring(0, startPos)+application.getLanguage().substring(startPos+3));
                } else {
                    if (application.getLanguage().indexOf("|pl") == -1)
                        application.setLanguage(application.getLanguage() + "|pl");
                }
            } else if (preference.getKey().equals("content_czech_button")) {
                if (((CheckBoxPreference)preference).isChecked()) {
                    int startPos = application.getLanguage().indexOf("|cz");
                    if (startPos > -1)
                        application.setLanguage(application.getLanguage().substring(0, startPos)+application.getLanguage().substring(startPos+3));
                } else {
                    if (application.getLanguage().indexOf("|cz") == -1)
                        application.setLanguage(application.getLanguage() + "|cz");
                }
            }
            // Reached for every key not matched above, including unknown ones, so LANGUAGES is
            // rewritten even when no language changed.
            settingsDb = null;
            try {
                settingsDb = new SettingsDatabase(settings.getApplication(), application.getGuideName()+".db");
                // The full language string is written, not just the changed code.
                if (settingsDb != null)
                    settingsDb.putString("LANGUAGES", application.getLanguage());
            } catch (Exception e) {
                Log.e("LPDBProvider", e.toString());
            } finally {
                try {
                    settingsDb.close();
                } catch (Exception e) {
                    Log.e("LPDBProvider", e.toString());
                }
            }
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
