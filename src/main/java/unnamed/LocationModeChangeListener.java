/*
 * Ties the location mode radio group to the address entry: each selection change switches the
 * entry on or off through static LPAndroidClient helpers, so it always follows whichever button is
 * checked.
 */
package unnamed;

import android.widget.RadioGroup;

import com.beltanex.lp.sydney.en.LPAndroidClient;
import com.beltanex.lp.sydney.en.R;

public class LocationModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final LPAndroidClient client;

	public LocationModeChangeListener(LPAndroidClient client) {
		this.client=client;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

    // Only near_address enables entry; any other id, including -1 after the group is cleared,
    // disables it.
    if (checkedId==R.id.near_address) 
    { 
      LPAndroidClient.enableAddressEntry(client);
    }
    else { 
    	LPAndroidClient.disableAddressEntry(client); 
    }
  }
}
