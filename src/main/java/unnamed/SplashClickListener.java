/*
 * View click listener bound to the LPSplash given at construction. A click runs no code of its
 * own.
 */
package unnamed;

import android.view.View;

import com.beltanex.lp.sydney.en.LPSplash;

public class SplashClickListener implements android.view.View.OnClickListener {
    final LPSplash splash;
    public SplashClickListener(LPSplash splash){this.splash = splash;}

    public void onClick(View view) {
    }
}
