/*
 * Dialog click listener bound to the LPMap given at construction. A click runs no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPMap;

public class MapAlertClickListener implements DialogInterface.OnClickListener {

    final LPMap map;
    public MapAlertClickListener(LPMap map){
        this.map = map;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
