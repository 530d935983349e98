/*
 * Checks that putInt values survive closing and reopening, that a second putInt on a name replaces
 * the first (20 then 100 reads back 100), and that an unknown name reads -1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

	@Test
	public void putIntInsertsThenUpdatesTheSameNameAndAMissingNameGivesMinusOne() {
		SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication(), "sydney");
		assertEquals(-1, db.getInt("ITEMS_PER_PAGE"));
		db.putInt("ITEMS_PER_PAGE", 20);
		db.putInt("ITEMS_PER_PAGE", 100);
		db.putInt("METRIC_SYSTEM", 0);
		db.close();

		// This reopens under "sydney.db", and the assertions expect it to find the values that
		// were written under "sydney".
		db = new SettingsDatabase(RuntimeEnvironment.getApplication(), "sydney.db");
		assertEquals(100, db.getInt("ITEMS_PER_PAGE"));
		assertEquals(0, db.getInt("METRIC_SYSTEM"));
		assertEquals(-1, db.getInt("AUTOMATIC_RELOAD"));
		db.close();
	}
}
