package unnamed;

/**
 * Notified with the affected slider when a touch starts or stops and when its value changes.
 */
public interface ItemCallback {
    public abstract void onStopTrackingTouch(VerticalSliderView item);
    public abstract void onValueChanged(VerticalSliderView item, int value, boolean fromUser);
    public abstract void onStartTrackingTouch(VerticalSliderView item);

}
