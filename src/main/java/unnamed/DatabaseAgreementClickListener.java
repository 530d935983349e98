/*
 * Click handler for the terms screen: it writes LP_AGREED_WITH_TOS as 1 into a settings database
 * named after the guide, closes the terms screen and then starts the main screen, in that order on
 * each click.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPInfo;
import com.beltanex.lp.sydney.en.LPMain;

public class DatabaseAgreementClickListener implements View.OnClickListener {

	public DatabaseAgreementClickListener(LPInfo activity) {
		
		super();
		this.activity = activity;
	}
	
	final LPInfo activity;
	
	@Override
	public void onClick(View v) {

		SettingsDatabase db = null;
		
		// Update the persistent database
		try {
			
			LPApplication app = (LPApplication) activity.getApplication();
			
			db	= new SettingsDatabase(activity.getApplication(),
				app.getGuideName() + ".db");
			
			db.putInt("LP_AGREED_WITH_TOS", 1);
			
			activity.finish();
			
		} catch (Exception e) {
			
			Log.e("LPDBProvider", e.toString());
			
		} finally {
		
			// Closing has its own try, so a failure here, including db still being null after a
			// failed open, is only logged and the main screen still opens.
			try {
				
				// Close the database
				db.close();
				
			} catch (Exception e) {
				Log.e("LPDBProvider", e.toString());
				
			}
		}
		
		// After closing the settings,
		// open the main screen
		Intent intent = new Intent(activity.getApplication(), LPMain.class);
		activity.startActivity(intent);
		
	}

}
