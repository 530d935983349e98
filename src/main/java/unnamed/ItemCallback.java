package unnamed;

/**
 * Notified with the affected slider on add, removal or move; value and fromUser accompany moves.
 */
public interface ItemCallback {
    public abstract void onItemRemoved(SliderView2 item);
    public abstract void onItemMoved(SliderView2 item, int value, boolean fromUser);
    public abstract void onItemAdded(SliderView2 item);

}
