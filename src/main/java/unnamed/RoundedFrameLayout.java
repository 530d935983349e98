/*
 * A LinearLayout that paints a rounded-corner rectangle behind its children, filled and then
 * outlined with two replaceable paints.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundedFrameLayout extends LinearLayout {
    private Paint fillPaint;
    private Paint strokePaint;

    public RoundedFrameLayout(Context context) {
        super(context);
        this.initPaints();
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    /**
     * Defaults are a slightly translucent fill (alpha 225 of 255) and an opaque white 2-pixel
     * outline, both anti-aliased.
     */
    private void initPaints() {
        this.fillPaint = new Paint();
        this.fillPaint.setARGB(225, 214, 204, 192);
        this.fillPaint.setAntiAlias(true);
        this.strokePaint = new Paint();
        strokePaint.setARGB(255, 255, 255, 255);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(2);
    }

    /**
     * Setters only store the paint; with no invalidate call, the change shows at the next draw.
     */
    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    public void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rect = new RectF();
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Drawn before super.dispatchDraw so children paint on top; the rectangle spans the
        // measured size with corner radius 5.
        canvas.drawRoundRect(rect, 5, 5, this.fillPaint);
        canvas.drawRoundRect(rect, 5,5, this.strokePaint);
        super.dispatchDraw(canvas);
    }
}
