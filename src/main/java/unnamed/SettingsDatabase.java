/*
 * Stores named int and string settings as name/value rows in one SQLite table, reached through a
 * SQLiteOpenHelper. Each public call opens a database from the helper, does one insert, update,
 * delete or query, and closes it again in a finally block. putInt and putString try an insert
 * first and fall back to updating the named row when the insert throws. Reads return sentinel
 * values instead of throwing: -1 or -2 for ints, an empty string for strings. close releases the
 * helper itself.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The Settings storage.
 */
public class SettingsDatabase {
	
	static final int VERSION = 1;
	/**
	 * Every query, insert, update and delete here targets this table through its name and value
	 * columns.
	 */
	private static final String TABLE_NAME = "settings";
	
	/**
	 * Static, so all instances share one name and each new instance overwrites it.
	 */
	static String dbName = "";
	
	/**
	 * Open/close database.
	 */
	private SQLiteOpenHelper helper;
	
	/**
	 * Used for logging.
	 */
	public static final String TAG = "LPDBProvider";
	
	public SettingsDatabase(final Context context, final String newDbName) {
	    // Appends .db only when absent, e.g. prefs becomes prefs.db while prefs.db is kept as is.
	    dbName = newDbName.endsWith(".db") ? newDbName : newDbName + ".db";
		helper = new SettingsDbHelper(context);
	}
	
	/**
	 * Updates the value in the *settings* table.
	 * 
	 * @param name
	 * @param value
	 */
	private void updateIntValue(final String name, final int value) {
		final ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);

		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Rewrites both columns of every row whose name matches; with no matching row nothing
			// changes and no error is raised.
			db.update(
			        TABLE_NAME, 
			        values, 
			        "name = ?", 
			        new String[]{name});
		} catch (final SQLException e) {
			Log.e(TAG, "update failed: " + e.toString());
		} finally {
			// If getReadableDatabase threw, db is still null here, and the resulting exception is
			// caught and logged as a close failure.
			try {
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
	}	

	/**
	 * Updates the value in the *settings* table.
	 * 
	 * @param name
	 * @param value
	 */
	private void updateStringValue(final String name, final String value) {
		final ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);

		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.update(
			        TABLE_NAME, 
			        values, 
			        "name = ?", 
			        new String[]{name});			
		} catch (final SQLException e) {
			Log.e(TAG, "update failed: " + e.toString());
		} finally {
			try {
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
	}
	
	public void close() {
		try {
			if (helper != null) {
				helper.close();
			}			
		} catch (final SQLException e) {
			Log.e(TAG, "close 1 failed: " + e.toString());
		}
	}	
	
	/**
	 * Removes the value from the *settings* table.
	 * 
	 * @param name
	 */
	public void remove(final String name) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Deletes every row with this name; an absent name is not an error.
			db.delete(
			        TABLE_NAME, 
			        "name = ?", 
			        new String[]{name});			
		} catch (final SQLException e) {
			Log.e(TAG, "update failed: " + e.toString());
		} finally {
			try {
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
	}	
	
	/**
	 * Stores an int to a database.
	 * 
	 * @param name
	 *            Name of the entry.
	 * @param value
	 *            Value to store.
	 */
	public void putInt(final String name, final int value) {

		SQLiteDatabase db = null;
		try {
			final ContentValues initialValues = new ContentValues();
			initialValues.put("name", name);
			initialValues.put("value", value);
			db = helper.getReadableDatabase();
			// insertOrThrow raises SQLException when the row cannot be inserted, which routes the
			// call into updateIntValue instead of failing.
			db.insertOrThrow(TABLE_NAME, null, initialValues);
		} catch (final SQLException e) {
			try {
				updateIntValue(name, value);
				// The return still runs the finally block, which closes this method's db after
				// updateIntValue has opened and closed its own.
				return;
			} catch (final SQLException e1) {
				Log.e(TAG, "update failed: " + e1.toString());
			}
		} finally {
			try {
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
	}
	
	public void putString(final String name, final String value) {

		SQLiteDatabase db = null;
		try {
			final ContentValues initialValues = new ContentValues();
			initialValues.put("name", name);
			initialValues.put("value", value);
			db = helper.getReadableDatabase();
			// Same insert-then-update sequence as putInt, with the value stored as text and
			// updateStringValue as the fallback.
			db.insertOrThrow(TABLE_NAME, null, initialValues);
		} catch (final SQLException e) {
			try {
				updateStringValue(name, value);
				return;
			} catch (final SQLException e1) {
				Log.e(TAG, "update failed: " + e1.toString());
			}
		} finally {
			try {
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
	}	

	/**
	 * Retrieves an int from a database.
	 * 
	 * @param name
	 *            Name of the entry.
	 * @return int found.
	 */
	public int getInt(final String name) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		Log.i(TAG, dbName);
		
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { "value" },
					"name = ?", new String[] { name }, null, null, null);

			// Only the first matching row is read; with no match, control falls through to return
			// -1.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (final SQLException e) {
			Log.e(TAG, "getEntry failed: " + e.toString());
			e.printStackTrace();
			// -2 marks a failed query, distinct from the -1 returned for a missing entry.
			return -2;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
		return -1;
	}
	
	public String getString(final String name) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { "value" },
					"name = ?", new String[] { name }, null, null, null);

			// Both a missing entry and a failed query give an empty string.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (final SQLException e) {
			Log.e(TAG, "getEntry failed: " + e.toString());
			return "";
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			} catch (Exception ignore) {
				Log.w(TAG, "close failed");
			}
		}
		return "";
	}	

}
