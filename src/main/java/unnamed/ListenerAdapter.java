/*
 * StateListener that calls SearchHelper.initialize on flag set, and SearchHelper.updateDeclination
 * with the event on clear.
 */
package unnamed;

final class ListenerAdapter implements StateListener {
  @Override
  public void onFlagSet(final FlagEvent flagEvent) {
    SearchHelper.initialize();
  }

  @Override
  public void onFlagCleared(final FlagEvent flagEvent) {
    SearchHelper.updateDeclination(flagEvent);
  }
}
