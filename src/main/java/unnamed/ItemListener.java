package unnamed;

/**
 * Callbacks for item selection, change and removal, each receiving the SliderView involved.
 */
public interface ItemListener {

	void onItemSelected(SliderView paramSliderView);

	void onItemChanged(SliderView paramSliderView, int paramInt, boolean paramBoolean);
	
	void onItemRemoved(SliderView paramSliderView);

}
