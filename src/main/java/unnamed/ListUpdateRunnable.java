/*
 * Runnable that calls LPList.refresh on the list given at construction, so the refresh can be
 * posted or queued.
 */
package unnamed;

import com.beltanex.lp.sydney.en.LPList;

public class ListUpdateRunnable implements Runnable {
     final LPList list;
    public ListUpdateRunnable(LPList list){
            this.list = list;
        }
    public void run()
    {
        LPList.refresh(list);
    }
}
