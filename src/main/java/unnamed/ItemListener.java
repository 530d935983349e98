package unnamed;

/**
 * Callbacks for item selection, change and removal, each receiving the SliderView involved.
 */
public interface ItemListener {

	void onItemSelected(SliderView slider);

	void onItemChanged(SliderView slider, int value, boolean fromUser);
	
	void onItemRemoved(SliderView slider);

}
