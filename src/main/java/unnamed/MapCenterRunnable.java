/*
 * Animates the map controller to the current position reported by the ViewMap's location overlay.
 */
package unnamed;

import com.google.android.maps.MapController;
import com.beltanex.lp.sydney.en.ViewMap;

public class MapCenterRunnable
  implements Runnable
{
  public MapCenterRunnable(ViewMap view, MapController controller)
  {
    this.view = view;
    this.controller = controller;
  }

  @Override
  public void run() {
    this.controller.animateTo(
      ViewMap.getLocationOverlay(this.view).getMyLocation());
  }

  final MapController controller;
  final ViewMap view;
}
