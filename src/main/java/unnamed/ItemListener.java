package unnamed;

/**
 * Callbacks for a touch starting, the value changing and the touch stopping, each receiving the
 * SliderView involved.
 */
public interface ItemListener {

	void onStartTrackingTouch(SliderView slider);

	void onValueChanged(SliderView slider, int value, boolean fromUser);
	
	void onStopTrackingTouch(SliderView slider);

}
