/*
 * Callback pair notified with a FlagEvent when a flag is set or cleared.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener for FlagEvent.
 */
public interface StateListener extends EventListener {
  void onFlagSet(FlagEvent event);
  void onFlagCleared(FlagEvent event);
}
