/*
 * Creates and versions a SQLite database whose one table maps unique text names to non-null
 * integer values; the database name and version come from SettingsDatabase.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class SettingsDbHelper extends SQLiteOpenHelper {

	SettingsDbHelper(Context context) {
		super(context, SettingsDatabase.dbName, null, SettingsDatabase.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table settings (name TEXT PRIMARY KEY, value INTEGER not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("LPDBProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		// An upgrade discards every stored setting before recreating the empty table.
		db.execSQL("DROP TABLE IF EXISTS settings");
		onCreate(db);
	}
}
