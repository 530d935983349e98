/*
 * A custom View that draws a track, a fill clipped below the thumb, and a label bubble that
 * follows the thumb and grows to fit its text. onDraw maps value to a y position, and onTouchEvent
 * applies the inverse mapping to the touched y and clamps the result to the range. Value changes
 * go to an ItemCallback with a flag that marks touch changes, and the start and end of a drag are
 * reported through onStartTrackingTouch and onStopTrackingTouch. The size comes from measuredWidth
 * and measuredHeight unless the parent fixes it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beltanex.lp.sydney.en.R;

/**
 * A vertical slider: minValue sits at the bottom of the track and maxValue at the top. A label
 * drawable follows the thumb to the right of the track.
 */
public class VerticalSliderView extends View { 

	// Constants used to determine the state
    public static final int STATE_NONE = 0;
    /**
     * The two values dragging takes: ACTIVE from touch down until touch up, NONE otherwise.
     */
    public static final int STATE_ACTIVE = 1;
    // The minimum value of the slider
    public int minValue;
    // The maximum value of the slider
    public int maxValue;
    // The current value of the slider
	public int value;
	// Default width used when measuring
	public int measuredWidth;
	// Default height used when measuring
	public int measuredHeight;
	// Drawable used for the slider's background
	public Drawable trackDrawable;
	// Drawable used for the filled part of the slider
	public Drawable fillDrawable;
	// Drawable used for the label
	public Drawable labelDrawable;
	// Horizontal offset of the label
	public int labelOffsetX;
	// Label's text
	private String labelText;
	// Paint for the labels
	Paint textPaint;

	// If the slider is actively moving, this value will be different from 0.
	public int dragging;
	// Bounds rectangle reused while drawing
	private Rect bounds;
	// Listener used for getting onmove
	private ItemCallback listener;
	// Paint
	private Paint paint;
    public int thumbSpacing;    
	int reserved;
	// Last known Y location of a touchscreen touch
	private int lastTouchY;

	// Paddings
	public int trackPaddingTop;
	/**
	 * The defaults of 25 and 21 take 46 px off the track's travel before any view padding.
	 */
	public int trackPaddingBottom;
	
	// Constructors
    public VerticalSliderView (Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);        
        // Both constructors run initView, so sliders inflated from XML and sliders built in code
        // start with the same defaults; the attributes are passed only to View.
        initView();
    }
    public VerticalSliderView (final Context context) {
        super(context);
        initView();
    }

    // Measures the view, used to handle fill_parent etc.
	private int measureWidth(final int measureSpec) {
		int result = 0;
		
		// Example: AT_MOST 80 with the default width of 100 gives 80, AT_MOST 300 gives 100, and
		// UNSPECIFIED gives 100.
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY takes the parent's size. AT_MOST caps the default at the parent's limit.
		// Anything else uses the default.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Use smallest
			result = Math.min(measuredWidth, specSize);
		} else {
			// Dummy value
			result = measuredWidth;
		}
		
		return result;
	}

	// Measures the view, handles fill_parent etc.
	private int measureHeight(final int measureSpec) {
		int result = 0;

		// With the default 50 px height and no view padding, the thumb has only 50 - 46 = 4 px of
		// travel.
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);
		
		// Same rules as measureWidth, with measuredHeight as the default.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Use smallest
			result = Math.min(measuredHeight, specSize);
		} else {
			// Dummy value
			result = measuredHeight;
		}
		
		return result;
	}

	// Called when view is created
	void initView() {
        // Defaults give a 0..100 range and a 100x50 measured size. The drawables are loaded here,
        // so those resources must exist.
        minValue = 0;
        maxValue = 100;
        value = 0;
        
        measuredWidth = 100;
        measuredHeight = 50;
        thumbSpacing = 20;
        dragging = STATE_NONE;
        listener = null;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new Rect();

        Resources resources = getContext().getResources();

        // Load drawables from resources
        trackDrawable = resources.getDrawable(R.drawable.slider);
        fillDrawable = resources.getDrawable(R.drawable.slider_filled);
        // onDraw draws only when all three are non-null; only the fill has a setter, and the other
        // two are public fields.
        labelDrawable = resources.getDrawable(R.drawable.label);
        // Kept non-null because onDraw measures it and calls length() on it.
        labelText = "";
        
        // Paint for the label's text
        textPaint = new Paint();
        textPaint.setARGB(255, 0, 0, 0);
        textPaint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the middle of the text, and onDraw sets
        // that x to the middle of the label.
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        // Negative, so the label overlaps the right edge of the track by 8 px.
        labelOffsetX = -8;
        
        // Default padding
        trackPaddingTop = 25;
        // Track paddings are added to the view's own padding, and together they set how far the
        // thumb can travel.
        trackPaddingBottom = 21;
	}
	
	// Sets the maximum value of the slider
	public void setMaxValue(int max) {
		// Neither redraws nor clamps value; the new range applies from the next draw or touch.
		maxValue = max;
	}
	
	// Sets the Fill drawable
	public void setFillDrawable(Drawable d) {
		// Takes effect at the next redraw; null stops onDraw from drawing anything.
		fillDrawable = d;
	}
	
	// Sets the text of the label
	public void setLabelText(String text) {
		// Shown at the next redraw; the label widens when the text needs more room than the
		// drawable gives.
		labelText = text;
	}
	
	// Sets the listener for the slider
	public void setListener(final ItemCallback listener) {
        // Replaces any earlier listener, since only one is kept.
        this.listener = listener;
    }

	// Gets the maximum value of the slider
	public int getMaxValue() {
    	return maxValue;
    }
	
	// Set the value of the slider
	public void setValue(final int number) {
		// The value is stored without clamping to minValue..maxValue. The listener hears of it
		// only when the range is non-empty, with false to mark a change not made by touch.
		int prev = value;
		// Example: setValue(150) on 0..100 with the sizes from onDraw's example stores 150 and
		// places the thumb at y -2, above the track. The next touch recalculates the value and
		// clamps it.
		value = number;
		if (maxValue <= minValue) {
			invalidate();
		} else {
			if (listener != null) {
				// By the time the listener runs, value already holds the new number.
				listener.onValueChanged(this, number, false);
			}
			invalidate();       	
		}
    }
	
	// Returns the value of the slider
    public int getValue() {
    	return value;
    }
    
    // Does nothing
    public void onValueStep(int parameter) {
    	
    }
    
    // Draws the slider, its filled part and the label
    @Override
    protected void onDraw(final Canvas canvas) {   
        super.onDraw(canvas);
        // Nothing is drawn until all three drawables are set.
        if (trackDrawable != null && fillDrawable != null && labelDrawable != null) {

			int top, bottom, left, right;
			int sliderHeight, sliderPos = 0, sliderWidth;
			int textWidth, textHeight;

			// Computing some measure
			final int width = getWidth();
			final int height = getHeight();
			final int vPaddingTop = getPaddingTop();
			final int vPaddingBottom = getPaddingBottom();
			final int vPaddingLeft = getPaddingLeft();
			// Retrieve the padding
			int vSpacingHeight =  trackPaddingTop + vPaddingTop + trackPaddingBottom + vPaddingBottom;
			
			// Get slider height and position on screen
			sliderHeight = height - vSpacingHeight;
			// With an empty range sliderPos stays 0, the top edge of the view.
			if (maxValue != minValue) {
				// Maps value to a y coordinate from the bottom up. Example: height 100, no view
				// padding and track paddings 25 and 21 give sliderHeight 54. Value 50 of 0..100
				// then gives 25 - 27 + 54 = 52.
				sliderPos = vPaddingTop + trackPaddingTop - ((value - minValue) * sliderHeight) / (maxValue - minValue) + sliderHeight;
			}
			// The track's intrinsic width sets the x positions of the track, the fill and the
			// label.
			sliderWidth = trackDrawable.getIntrinsicWidth();

			// Draw background of the slider
			top = vPaddingTop;
			// The track covers the whole padded height, while the thumb's range is inset further
			// by the track paddings.
			bottom = height - vPaddingBottom;
			left = vPaddingLeft;
			right = vPaddingLeft + sliderWidth;
			// bounds is reused for the track, the fill and the label, so the fill has to read it
			// before the label overwrites it.
			bounds.set(left, top, right, bottom);
			trackDrawable.setBounds(bounds);
			trackDrawable.draw(canvas);
			
			// Draw the filled part of the slider
			
			canvas.save();
			// The fill uses the track's bounds but is clipped to the part below sliderPos, so it
			// grows from the bottom as value rises.
			canvas.clipRect(vPaddingLeft, sliderPos, vPaddingLeft + sliderWidth, height - vPaddingBottom);
			fillDrawable.setBounds(bounds);
			fillDrawable.draw(canvas);
			// Restored before the label is drawn, so the clip does not cut the label off.
			canvas.restore();

			// Draw the label
			int drawableWidth = labelDrawable.getIntrinsicWidth();
			int drawableHeight = labelDrawable.getIntrinsicHeight();
			// Calculate the size of the text
			textWidth = (int) textPaint.measureText(labelText, 0, labelText.length());
			textHeight = (int) textPaint.getTextSize();
			// If the text-size is bigger than the background's padding, extend the background's
			if (textWidth > drawableWidth - 16) drawableWidth = textWidth + 16;
			// The height keeps 2 px above and below the text size in the same way.
			if (textHeight > drawableHeight - 4) drawableHeight = textHeight + 4;
			// Position the label
			left = vPaddingLeft + sliderWidth + labelOffsetX;
			right = left + drawableWidth;
			// Centres the label vertically on the thumb. The text baseline is moved down by half
			// the text size so the text looks centred.
			top = sliderPos - drawableHeight / 2;
			bottom = top + drawableHeight;			
			// Draw the actual label
			bounds.set(left, top, right, bottom);
			labelDrawable.setBounds(bounds);
			labelDrawable.draw(canvas);
			// Draw the text of the label
			canvas.drawText(labelText, left + drawableWidth / 2, top + drawableHeight / 2 + textHeight / 2, textPaint);
        }
    }

    // Resize 
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {   	    	
		// Width and height are each worked out from their own spec.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    // Touchscreen handling
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
    	// Every touch action, including the first down, moves the value to the touched y.
    	boolean bMove = false;
    	boolean bLatentAction = false;

    	// Computing some measure
    	final int width = getWidth();
        final int height = getHeight();
        // Taken before the switch, so the change test below compares against the value from before
        // this event.
        final int prevValue = value;
        final int vPaddingTop = getPaddingTop();
		final int vPaddingBottom = getPaddingBottom();
		// Measured from the view's top edge, the same frame that the position formula uses.
		final float y = event.getY();
    	final int vSpacingHeight =  trackPaddingTop + vPaddingTop + trackPaddingBottom + vPaddingBottom;
    	// The same travel height as in onDraw, so the touch mapping agrees with the drawn thumb.
    	final int sliderHeight = height - vSpacingHeight;
    	
    	// Get the slider's position in the view
		final int action = event.getAction();	    	
    	// Handle touches (and drags)
        switch (action) {
        	// Touch down, remember the current thumb position
            case MotionEvent.ACTION_DOWN:    
            	bMove = true;
            	dragging = STATE_ACTIVE;
    			// setListener must have been called before the view receives touches, because the
    			// listener is used directly here and below.
    			listener.onStartTrackingTouch(this);

    			invalidate();

                if (maxValue != minValue) {
                	// Starts lastTouchY at the thumb's current y, using the same formula as
                	// onDraw.
                	lastTouchY = vPaddingTop + trackPaddingTop - ((value - minValue) * sliderHeight) / (maxValue - minValue) + sliderHeight;
                } else {
                	lastTouchY = minValue;
                }
                
                break;
            // Thumb released
            case MotionEvent.ACTION_UP:
            	bLatentAction = true;
            	bMove = true;
            	dragging = STATE_NONE;
    			invalidate();
    			break;
            case MotionEvent.ACTION_MOVE:
            	bMove = true;
            	break;
            // Any other action, ACTION_CANCEL included, leaves value and dragging unchanged and
            // sends no callback.
            default:
    			break;
        }
        
        // Update the display when the user's thumb moves
        // This ignores pixel-changes that will not make a significant difference in the value of the slider
        if(bMove) {
            // Inverse of the onDraw mapping: y 52 in that example gives (54 - 27) * 100 / 54 = 50.
            // This divides by sliderHeight, so the view must be taller than its combined paddings.
            value = minValue + ((sliderHeight - ((int) y - (trackPaddingTop + vPaddingTop))) * (maxValue - minValue)) / sliderHeight;
            // Example from above: y 0 computes (54 + 25) * 100 / 54 = 146, which is clamped to
            // 100, while a y below the track's bottom gives a value under minValue and is raised
            // to it. With an empty range the product is 0, so value becomes minValue.
            if(value < minValue) {
            	value = minValue;
            }
            if(value > maxValue) {
            	value = maxValue;
            }
            // The listener and redraw run only when the integer value changes, so small finger
            // movements stay silent.
            if(value != prevValue) {
            	// true marks a change made by touch, unlike the false that setValue sends, and it
            	// is sent for every integer step during a drag.
            	listener.onValueChanged(this, value, true);

            	invalidate();

            	lastTouchY = (int) y;
            }
        }	
        
        // On release, onStopTrackingTouch comes after any final onValueChanged.
        if (bLatentAction) {
        	listener.onStopTrackingTouch(this);
        }
        
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
        
}
