/*
 * Horizontal slider widget: onDraw paints a track along the bottom, fills it up to the current
 * value and centers a label bubble over that point, with left and right captions. onTouchEvent
 * turns the finger's x into a value clamped to min..max. Both map between pixels and values
 * through the same span, which starts trackLeft pixels after the left padding and ends trackRight
 * pixels before the right padding. ItemListener hears the start of a drag, each value change and
 * its end, and setValue also reports changes made in code.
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

public class SliderView extends View {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private ItemListener listener;

    public int min, max, value;

    // 1 while the slider is being touched, 0 otherwise
    public int pressed;

    private int touchStartX;

    public int defaultWidth;
    public int defaultHeight;

    public Drawable trackDrawable;
    public Drawable filledDrawable;
    public Drawable labelDrawable;

    int orientation;

    int textMargin, textBaselineOffset;
    public int labelOffsetX, labelOffsetY;
    public int trackOffsetX, trackOffsetY;
    
    public int stepSize;

    private Paint defaultPaint;
    private Rect bounds; // temporary to avoid allocation during onDraw()

    private String label;
    Paint labelPaint;

    private String leftText, rightText;
    Paint leftTextPaint, rightTextPaint;

    public int getValue() {
        return value;
    }

    public int getMax() {
        return max;
    }

    /**
     * EXACTLY keeps the parent's size. AT_MOST takes the smaller of defaultWidth and the limit, so
     * a limit of 80 gives 80 and a limit of 300 gives 100. UNSPECIFIED takes defaultWidth.
     */
    private int measureWidth(int wspec) {
        int mode = MeasureSpec.getMode(wspec);
        int size = MeasureSpec.getSize(wspec);

        if (mode != MeasureSpec.EXACTLY) {
            int def = defaultWidth;

            if (mode == MeasureSpec.AT_MOST)
                size = Math.min(def, size);
            else
                size = def;
            }

        return size;
    }

    private int measureHeight(int hspec) {
        int mode = MeasureSpec.getMode(hspec);
        int size = MeasureSpec.getSize(hspec);

        if (mode != MeasureSpec.EXACTLY) {
            int def = defaultHeight;

            if (mode == MeasureSpec.AT_MOST)
                size = Math.min(def, size);
            else
                size = def;
            }

        return size;
    }

    void initialize() {

    	// Range 0..100 by default
    	min = 0;
    	max = 100;
    	value = 0;

    	defaultWidth = 100;
    	defaultHeight = 50;

    	stepSize = 20;

    	// Not pressed yet
    	pressed = 0;

    	listener = null;

    	defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	bounds = new Rect();

    	Resources res = getContext().getResources();

    	// Only the horizontal images are loaded and onDraw lays out horizontally; the orientation
    	// field is not read.
    	trackDrawable = res.getDrawable(R.drawable.slider_horizontal);
    	filledDrawable = res.getDrawable(R.drawable.slider_horizontal_filled);
    	labelDrawable = res.getDrawable(R.drawable.label_horizontal);

    	label = "";

    	labelPaint = new Paint();
    	labelPaint.setARGB(255, 0, 0, 0);
    	labelPaint.setAntiAlias(true);
    	labelPaint.setTextAlign(Paint.Align.CENTER);

    	leftText = "";

    	leftTextPaint = new Paint();
    	leftTextPaint.setARGB(255, 255, 255, 255);
    	leftTextPaint.setAntiAlias(true);
    	leftTextPaint.setTextAlign(Paint.Align.LEFT);

    	rightText = "";

    	rightTextPaint = new Paint();
    	rightTextPaint.setARGB(255, 255, 255, 255);
    	rightTextPaint.setAntiAlias(true);
    	rightTextPaint.setTextAlign(Paint.Align.RIGHT);

    	textMargin = 8;
    	textBaselineOffset = -2;

    	labelOffsetX = 0;
    	labelOffsetY = 8;

    	trackOffsetX = 0;
    	trackOffsetY = 0;
    	
    	// Fixed size indenting for
    	// the track Drawable images
    	trackLeft = 83;
    	trackRight = 24;
    }

    /**
     * Pixel insets inside the padding where the value range begins and ends; the track image
     * itself still spans the full padded width.
     */
    public int trackLeft;
    public int trackRight;
    
    @Override
    protected void onDraw(Canvas canvas) {

    	super.onDraw(canvas);

    	if (trackDrawable == null || filledDrawable == null || labelDrawable == null)
    		return;

    	int w = getWidth();
    	int h = getHeight();

    	int top = getPaddingTop();
    	int bottom = getPaddingBottom();

    	int left = getPaddingLeft();
    	int right = getPaddingRight();

    	// With width 400 and no padding, fromX is 83 and dx is 400 - 83 - 24 = 293, so value 50 of
    	// 0..100 gives toX = 83 + 293 * 50 / 100 = 229 after integer division.
    	int fromX = left + trackLeft;
    	int dx = w - fromX - (right + trackRight);

    	int toX;

    	if (max != min)
    		toX = fromX + dx * (value - min) / (max - min);
    	else
    		toX = 0;

    	int h1;
    	int ly;

    	h1 = trackDrawable.getIntrinsicHeight();
    	bounds.set(left, h - h1 - bottom, w - right, h - bottom);
    	trackDrawable.setBounds(bounds);
    	trackDrawable.draw(canvas);

    	// Fill the track up to the current value
    	canvas.save();
    	// The filled image shares the track's bounds but is clipped at toX, so only the part from
    	// the left padding to the value shows; save and restore keep the clip off the label.
    	canvas.clipRect(left, h - h1 - bottom, toX, h - bottom);
    	filledDrawable.setBounds(bounds);
    	filledDrawable.draw(canvas);
    	canvas.restore();

    	int w1 = labelDrawable.getIntrinsicWidth();  
      	int h3 = labelDrawable.getIntrinsicHeight();

    	int labelTextWidth = (int) labelPaint.measureText(label, 0, label.length());
    	int labelTextHeight = (int) labelPaint.getTextSize();

    	// The bubble grows to fit the text with 8 pixels on each side and 4 above and below;
    	// otherwise its intrinsic size is kept.
    	if (labelTextWidth > w1 - 16)
    		w1 = labelTextWidth + 16;

    	if (labelTextHeight > h3 - 8)
    		h3 = labelTextHeight + 8;

    	// The bubble is centered on toX, so near min or max it can extend past the view edges.
    	int lxMin = toX - w1 / 2;
    	int lxMax = lxMin + w1;

    	// Label sits above the track
    	ly = h - h1 - bottom - h3 + labelOffsetY;

    	bounds.set(lxMin, ly, lxMax, ly + h3);

    	labelDrawable.setBounds(bounds);
    	labelDrawable.draw(canvas);

    	// Render the label text
    	int lblXoffset = bounds.left + bounds.width() / 2;
    	// Centers the text vertically by adding half the text size to the bubble center, then
    	// nudging by textBaselineOffset.
    	int lblYoffset = bounds.top + bounds.height() / 2 + labelTextHeight / 2 + textBaselineOffset;

    	canvas.drawText(label, lblXoffset, lblYoffset, labelPaint);

    	// Left and right aligned texts
    	canvas.drawText(leftText, left + textMargin, h - h1 / 2 - bottom + labelTextHeight / 2 + textBaselineOffset, leftTextPaint);
    	canvas.drawText(rightText, w - right - textMargin, h - h1 / 2 - bottom + labelTextHeight / 2 + textBaselineOffset, rightTextPaint);
    }

    @Override
    protected void onMeasure(int wspec, int hspec) {
    	setMeasuredDimension(measureWidth(wspec), measureHeight(hspec));
    }

    public SliderView(Context context) {
    	super(context);
    	initialize();
    }

    public SliderView(Context context, AttributeSet attrs) {     
    	super(context, attrs);
    	initialize();
    }

    public void setListener(ItemListener listener) {
    	this.listener = listener;
    }

    public void setMax(int max) {
    	this.max = max;
    }

    public void setStepSize(int stepSize) {
    	// Not supported
    }

    /**
     * The listener gets false to mark a change made in code, and only when max exceeds min; the
     * view is redrawn in both cases.
     */
    public void setValue(int value) {
    	int old = this.value;
    	this.value = value;

    	if (max <= min) {

    		invalidate();

    	} else {

    		if (listener != null)
    			listener.onValueChanged(this, value, false);

    		invalidate();
    	}
    }

    public void setLabel(String label) {
    	this.label = label;
    }

    public void setLeftText(String text) {
    	this.leftText = text;
    }

    public void setRightText(String text) {
    	this.rightText = text;
    }

    public void setFilledDrawable(Drawable drawable) {
    	filledDrawable = drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	boolean released = false;

    	int action = e.getAction();

    	int w = getWidth();
    	int h = getHeight();

    	boolean handled = false;

    	int oldValue = this.value;

    	int left = getPaddingLeft();
    	int right = getPaddingRight();

    	int fromX = left + trackLeft;
    	int dx = w - fromX - (right + trackRight);

    	float x = e.getX();

    	// Down, up and move all go on to the value update below; other actions leave value and
    	// pressed unchanged.
    	switch (action) {

    		// touchStartX is set to the pixel where the current value sits, using the same fromX
    		// and dx as onDraw.
    		case MotionEvent.ACTION_DOWN: {
    			pressed = 1;
    			listener.onStartTrackingTouch(this);
    			invalidate();

    			if (max == min) {

    				touchStartX = min;

    			} else {

    				int rangedX = (this.value - min) * dx / (max - min);
    				touchStartX = fromX + rangedX;

    			}
    		}

    		handled = true;

    		break;

    		case MotionEvent.ACTION_UP:

    			pressed = 0;
    			invalidate();

    		released = true;
    		handled = true;

    		break;

    		case MotionEvent.ACTION_MOVE:

    			handled = true;

    		break;
    	}

    	if (handled) {

    		// Inverse of the onDraw mapping: with fromX 83 and dx 293, a touch at x = 229 gives
    		// 146 * 100 / 293 = 49, so truncation can land one below the value drawn there.
    		this.value = min + (((int) x) - fromX) * (max - min) / (dx);

    		if (this.value < min)
    			this.value = min;

    		if (this.value > max)
    			this.value = max;

    		// The listener hears only real changes, with true to mark user input; touchStartX then
    		// follows the finger.
    		if (this.value != oldValue) {
    			
    			listener.onValueChanged(this, this.value, true);
    			invalidate();

    			this.touchStartX = (int) x;
    		}
    	}

    	// onStopTrackingTouch signals the end of the touch, after any final value change.
    	if (released)
    		listener.onStopTrackingTouch(this);

    	// Returning true for every event keeps the rest of the gesture coming to this view.
    	return true;
    }

}
