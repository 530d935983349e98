package unnamed;

/**
 * Notified with the affected slider on add, removal or move; value and fromUser accompany moves.
 */
public interface ItemCallback {
    public abstract void onItemRemoved(VerticalSliderView item);
    public abstract void onItemMoved(VerticalSliderView item, int value, boolean fromUser);
    public abstract void onItemAdded(VerticalSliderView item);

}
