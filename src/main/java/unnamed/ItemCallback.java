package unnamed;

/**
 * Notified with the affected slider on add, removal or move; start and scroll accompany moves.
 */
public interface ItemCallback {
    public abstract void onItemRemoved(SliderView2 item);
    public abstract void onItemMoved(SliderView2 item, int start, boolean scroll);
    public abstract void onItemAdded(SliderView2 item);

}
