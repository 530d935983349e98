/*
 * Shows the splash screen's pending message as a long toast, then clears it so the same message is
 * not shown again. Nothing happens when no message is pending.
 */
package unnamed;

import android.widget.Toast;

import com.beltanex.lp.sydney.en.LPSplash;

public class SplashToastRunnable implements Runnable {
    final LPSplash splash;
    public SplashToastRunnable(LPSplash splash) {
        this.splash = splash;
    }

    public void run() {
        if (splash.message != null)
        {
            Toast.makeText(splash, splash.message, Toast.LENGTH_LONG).show();
            splash.message = null;
        }
    }
}
