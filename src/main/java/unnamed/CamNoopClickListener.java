/*
 * Dialog click listener whose onClick does nothing; the LPCam it is given is stored but never
 * read.
 */
package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPCam;

public class CamNoopClickListener implements DialogInterface.OnClickListener {
    final LPCam cam;

    public CamNoopClickListener(LPCam paramLPCam) {
        this.cam = paramLPCam;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
