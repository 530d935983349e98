/*
 * Runnable that, when run, hands its stored LPCam to the static LPCam.refreshCam.
 */
package unnamed;

import com.beltanex.lp.sydney.en.LPCam;

public class CamUpdateRunnable implements Runnable {
    final LPCam cam;

    public CamUpdateRunnable(LPCam camContext) {
        this.cam = camContext;
    }

    @Override
    public void run() {
        LPCam.refreshCam(cam);
    }
}
