/*
 * Runnable that calls LPMap.refreshMap on the map given at construction, so the refresh can be
 * posted or scheduled.
 */
package unnamed;

import com.beltanex.lp.sydney.en.LPMap;

public class MapRefreshRunnable implements Runnable {
    final LPMap map;
    public MapRefreshRunnable(LPMap map){
        this.map = map;
    }
    public void run()
    {
        LPMap.refreshMap(map);
    }
}
