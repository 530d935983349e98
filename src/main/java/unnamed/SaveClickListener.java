/*
 * Click handler that keeps the given LPSettings but, on click, only writes a debug log line under
 * the SETTINGS tag.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.beltanex.lp.sydney.en.LPSettings;

public class SaveClickListener implements View.OnClickListener {
	final LPSettings settings;
	
	public SaveClickListener(LPSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		Log.d("SETTINGS", "Clicked save");
	}
}
