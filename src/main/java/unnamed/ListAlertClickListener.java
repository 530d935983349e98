/*
 * Dialog click listener bound to the LPList given at construction. A click runs no code of its
 * own.
 */
package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPList;

public class ListAlertClickListener implements DialogInterface.OnClickListener {

    final LPList list;
    public ListAlertClickListener(LPList list){
            this.list = list;
        }

    public void onClick(DialogInterface dialog, int which) {
    }
}
