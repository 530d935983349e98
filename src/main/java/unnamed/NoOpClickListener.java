/*
 * Dialog button listener that takes an LPMain but does nothing when a button is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPMain;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    final LPMain main;

    public NoOpClickListener(LPMain main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
