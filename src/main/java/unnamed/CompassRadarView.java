/*
 * Draws a camera overlay of nearby places and turns device sensor readings into the heading, pitch
 * and roll it needs. onSensorChanged smooths accelerometer and magnetometer values, writes pitch
 * and roll from the accelerometer and a tilt-corrected compass heading from the magnetometer into
 * fields of camera, and calls invalidate after each magnetic update so the view is redrawn. onDraw
 * builds a view matrix from those angles, projects each result from app onto the screen, and draws
 * category icons, labels and a callout into a fresh offscreen bitmap. It draws status text, a
 * radar with compass letters and a header straight onto the canvas, and composites the offscreen
 * bitmap last. When the orientation accuracy reported through onAccuracyChanged is neither high
 * nor medium, a calibration message takes the place of the places, radar and header. The view also
 * writes back to app: the selected placemark, the nearby list, hit bounds for labels and the
 * callout, and the range percentage minDistance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPCam;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One instance serves as both the View and the SensorListener, so sensor callbacks and drawing
 * share the fields below; the synchronized block in onSensorChanged locks on this object.
 */
public class CompassRadarView extends View implements SensorListener
{
	private static final boolean VERBOSE_LOGGING = false;
    private static final boolean DEBUG_ACCELEROMETER = false;
    final float RAD_TO_DEG = 180f / (float)Math.PI;
	Paint highlightPaint = new Paint();
	Paint outlinePaint = new Paint();
	Paint whiteBoldPaint = new Paint();
	Paint statusPaint = new Paint();
	Paint labelPaint = new Paint();
	Paint shadowTextPaint =  new Paint();
	Paint currentPositionPaint = new Paint();
	Paint accuracyPaint = new Paint();
	Paint calloutStrokePaint = new Paint();
	Paint defaultPaint = new Paint();
	Paint radarBackgroundPaint = new Paint();
	Paint radarLabelPaint = new Paint();
	Paint crosshairPaint = new Paint();
	Paint poiDotPaint = new Paint();
	Paint highlightDotPaint = new Paint();
	Paint radarRingPaint = new Paint();
	Paint compassLetterOutlinePaint = new Paint();
	Paint compassLetterPaint = new Paint();
	Paint pathFillPaint = new Paint();
	Paint calibrateShadowPaint = new Paint();
	Paint calibrateTextPaint = new Paint();
	Paint cameraInfoPaint = new Paint();
	Paint headerBackgroundPaint = new Paint();
	LPApplication app = null;
	private Bitmap eatBitmap;
	private Bitmap drinkBitmap;
	private Bitmap seeBitmap;
	private Bitmap playBitmap;
	private Bitmap shopBitmap;
	private Bitmap sleepBitmap;
	private Bitmap scanIconBitmap;

	/**
	 * camera is the constructor's context cast to LPCam; onSensorChanged writes heading, pitch,
	 * roll and raw sensor values into it and onDraw reads them back.
	 */
	LPCam camera = null;
	
	// the offscreen buffer
	Bitmap offscreenBitmap = null; 

	
	public CompassRadarView(Context context, LPApplication app, int width, int height)
	{
		super(context);
		
		// The cast throws ClassCastException unless the context passed in is an LPCam, so this
		// view can only be built from such a context.
		this.camera = (LPCam)context;
		this.app = app;

		setFocusable(true);
		// Width and height must be stored before the offscreen bitmap below is created, since
		// createBitmap reads these fields; onDraw reuses the same values every frame.
		setBitmapWidth(width);
		setBitmapHeight(height);
		
	    // load the bitmap
	    eatBitmap = BitmapFactory.decodeResource(this.getResources(),
	       com.beltanex.lp.sydney.en.R.drawable.eat_map);
	    // load the bitmap
	    drinkBitmap = BitmapFactory.decodeResource(this.getResources(),
	    			com.beltanex.lp.sydney.en.R.drawable.drink_map);
	    // load the bitmap
	    seeBitmap = BitmapFactory.decodeResource(this.getResources(),
	    		com.beltanex.lp.sydney.en.R.drawable.see_map);
	    // load the bitmap
	    playBitmap = BitmapFactory.decodeResource(this.getResources(),
	    		com.beltanex.lp.sydney.en.R.drawable.play_map);
	    // load the bitmap
	    shopBitmap = BitmapFactory.decodeResource(this.getResources(),
	    		com.beltanex.lp.sydney.en.R.drawable.shop_map);
	    // load the bitmap
	    sleepBitmap = BitmapFactory.decodeResource(this.getResources(),
	    		com.beltanex.lp.sydney.en.R.drawable.sleep_map);
	    
	    // Unlike the category icons above, this icon is drawn only while app reports a fixed
	    // location.
	    scanIconBitmap =   BitmapFactory.decodeResource(this.getResources(),
	    		com.beltanex.lp.sydney.en.R.drawable.icon_scan_22x22);
		
	    
	    // initially set the offscreen buffer
	    offscreenBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888); 
	    
		// Both typefaces come from the assets of camera; the first backs the bold and normal text
		// paints, the second only cameraInfoPaint for the header line.
		Typeface typeface = Typeface.createFromAsset(camera.getAssets(),"fonts/Helvetica.ttf");
		Typeface typeface1 = Typeface.createFromAsset(camera.getAssets(),"fonts/helr65w.ttf");
		// calloutBorderPaint and the four other callout paints are declared further down, but Java
		// runs every field initializer before the constructor body, so they already exist here.
		this.calloutBorderPaint.setARGB( 255, 0xe2, 0xe3, 0xe5);
		this.calloutBorderPaint.setAntiAlias(true);
		this.calloutBorderPaint.setShadowLayer(10, 5, 5, 0);
		this.calloutBorderPaint.setStyle(Paint.Style.STROKE);
		
		this.titlePaint.setARGB(255, 0x33, 0x33, 0x33);
		this.titlePaint.setAntiAlias(true);
		this.titlePaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
		this.titlePaint.setTextSize(14);
		this.titlePaint.setFakeBoldText(true);
		
		this.detailLabelPaint.setARGB(255, (int)0x33, (int)0x33, (int)0x33);
		this.detailLabelPaint.setAntiAlias(true);
		this.detailLabelPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
		this.detailLabelPaint.setTextSize(12);
		
		this.detailValuePaint.setARGB(255, (int)0x99, (int)0x99, (int)0x99);
		this.detailValuePaint.setAntiAlias(true);
		this.detailValuePaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
		this.detailValuePaint.setTextSize(12);
		
		this.calloutFillPaint.setARGB(255, (int)255, (int)255, (int)255);
		this.calloutFillPaint.setAntiAlias(true);
		
		
		highlightPaint.setARGB(80,255,147,9);

		//outlinePaint
		outlinePaint.setARGB(140, 111, 111, 111);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		
		labelPaint.setARGB(255,00,00,00);
		labelPaint.setAntiAlias(true);
		
		labelPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
		
		whiteBoldPaint.setARGB(255,255,255,255);
		whiteBoldPaint.setAntiAlias(true);
		whiteBoldPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
		
		shadowTextPaint.setARGB(255,255,255,255);
		shadowTextPaint.setShadowLayer(5, 1, 1, 5);
        shadowTextPaint.setAntiAlias(true);
        shadowTextPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));

		currentPositionPaint.setARGB(255, 255, 255, 255);
		currentPositionPaint.setShadowLayer(5, 1, 1, 5);
		currentPositionPaint.setAntiAlias(true);
		
		accuracyPaint.setARGB(255, 255, 255, 255);
		accuracyPaint.setAntiAlias(true);
		
		accuracyPaint.setTypeface(Typeface.create("", Typeface.BOLD));
		
		// calloutStrokePaint is a 4 px white stroke; onDraw draws each label and leader line with
		// it first and then with labelPaint, so black text gets a white halo.
		calloutStrokePaint.setARGB(255, 255, 255, 255);
		calloutStrokePaint.setUnderlineText(false);
		calloutStrokePaint.setStrikeThruText(false);
		calloutStrokePaint.setStyle(Paint.Style.STROKE);
		calloutStrokePaint.setStrokeWidth(4);
		calloutStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		calloutStrokePaint.setStrokeJoin(Paint.Join.ROUND);
		calloutStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
		calloutStrokePaint.setAntiAlias(true);
		
		calloutStrokePaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));

		defaultPaint.setAntiAlias(true);

		radarBackgroundPaint.setARGB(185, 128, 230, 255);
		radarBackgroundPaint.setAntiAlias(true);

		radarLabelPaint.setARGB(150, 63, 217, 255);
		radarLabelPaint.setAntiAlias(true);
		radarLabelPaint.setStyle(Paint.Style.FILL);
		radarLabelPaint.setTextSize(8);

		crosshairPaint.setARGB(80, 147, 205, 147);
		crosshairPaint.setAntiAlias(true);
		crosshairPaint.setStyle(Paint.Style.STROKE);

		poiDotPaint.setARGB(255, 255, 154, 57);
		poiDotPaint.setAntiAlias(true);

		highlightDotPaint.setARGB(65, 255, 245, 82);
		highlightDotPaint.setAntiAlias(true);

		radarRingPaint.setARGB(150, 190, 242, 255);
		radarRingPaint.setAntiAlias(true);
		radarRingPaint.setStyle(Paint.Style.STROKE);

		compassLetterPaint.setARGB(255, 0x00, 0x00, 0x00);
		compassLetterPaint.setAntiAlias(true);
		compassLetterPaint.setTypeface(Typeface.create("", Typeface.NORMAL));
		compassLetterPaint.setTextSize(12);

		// The compass letters use the same halo pattern: this white 4 px stroke goes down first
		// and compassLetterPaint fills on top, both at size 12 so the outline matches the glyphs.
		compassLetterOutlinePaint.setARGB(200, 255, 255, 255);
		compassLetterOutlinePaint.setUnderlineText(false);
		compassLetterOutlinePaint.setStrikeThruText(false);
		compassLetterOutlinePaint.setStyle(Paint.Style.STROKE);
		compassLetterOutlinePaint.setStrokeWidth(4);
		compassLetterOutlinePaint.setTypeface(Typeface.MONOSPACE);
		compassLetterOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
		compassLetterOutlinePaint.setStrokeCap(Paint.Cap.SQUARE);
		compassLetterOutlinePaint.setTextSize(12);
		compassLetterOutlinePaint.setAntiAlias(true);

		// calibrateTextPaint starts white at size 25, but onDraw later sets it to green and to
		// size 22 or 20 before drawing with it.
		this.calibrateTextPaint.setColor(Color.WHITE);
		this.calibrateTextPaint.setUnderlineText(false);
		this.calibrateTextPaint.setStrikeThruText(false);
		this.calibrateTextPaint.setStyle(Paint.Style.STROKE);
		this.calibrateTextPaint.setStrokeWidth(4);
		this.calibrateTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		this.calibrateTextPaint.setStrokeJoin(Paint.Join.ROUND);
		this.calibrateTextPaint.setStrokeCap(Paint.Cap.SQUARE);
		this.calibrateTextPaint.setAntiAlias(true);
		this.calibrateTextPaint.setTextSize(25);

		// Drawn after the stroked calibrateTextPaint at the same spot, this black fill sits inside
		// the coloured outline.
		this.calibrateShadowPaint.setColor(Color.BLACK);
		this.calibrateShadowPaint.setAntiAlias(true);
		this.calibrateShadowPaint.setTypeface(Typeface.create("",Typeface.BOLD));
		this.calibrateShadowPaint.setTextSize(25);
		
		pathFillPaint.setARGB(25, 255, 255, 255);
		pathFillPaint.setAntiAlias(true);
		pathFillPaint.setStyle(Paint.Style.FILL);
		
		cameraInfoPaint.setTypeface(Typeface.create(typeface1, Typeface.BOLD));
		cameraInfoPaint.setARGB(255, 0x0, 0x0, 0x0);
		cameraInfoPaint.setAntiAlias(true);
		cameraInfoPaint.setTextSize(15);
		

		// Fills the 25 px strip at the top that holds the header line.
		headerBackgroundPaint.setARGB(255, 0xD6,0xCC,0xC0);

	}

    /**
     * The magnetic vector after tilt correction from the last magnetic update; orientX and orientY
     * determine the heading.
     */
    float orientX;
    float orientY;
    float orientZ;

	/**
	 * Size of the offscreen bitmap, fixed at construction; onDraw reallocates the bitmap at this
	 * size every frame.
	 */
	int bitmapWidth;
	int bitmapHeight;
	
	/**
	 * Half-width and height of the triangular pointer under the callout: the tip sits 30 px above
	 * the point and the flag's bottom edge 19 px higher still.
	 */
	final int calloutArrowSize = 19;
	
	Paint calloutBorderPaint = new Paint();
	Paint titlePaint = new Paint();
	Paint detailLabelPaint = new Paint();
	Paint detailValuePaint = new Paint();
	Paint calloutFillPaint = new Paint();
	
	/**
	 * Strings of max characters or more are cut to their first max characters plus "...", so a
	 * 30-character title with max 24 becomes 24 characters and three dots; a string of exactly max
	 * characters also gets the dots. Shorter strings and null come back unchanged.
	 */
	private String ellipsize(String original, int max){
		if (original != null){
			if (original.length() >= max){
				return original.substring(0, max) + "...";
			} else {
				return original;
			}
		} else {
			return original;
		}
	}

	/**
	 * The path starts at the tip 30 px above drawPoint, rises calloutArrowSize to the flag's
	 * bottom edge, and encloses a box from x + calloutFlagWidth - calloutWidth to x +
	 * calloutFlagWidth that is calloutFlagHeight tall. Text starts 10 px in from the box's left
	 * edge, with baselines 20, 40, 58 and 76 px below its top.
	 */
	private void drawCallout(int[] drawPoint, Canvas canvas, int calloutWidth, int calloutFlagHeight, int calloutFlagWidth, MapItem mapItem, String distanceUnit) {
		
		//draw path
		Path mPath = new Path();
		mPath.moveTo(drawPoint[0],drawPoint[1] - 30);
		mPath.lineTo(drawPoint[0] + calloutArrowSize,drawPoint[1] - 30 - calloutArrowSize);
		mPath.lineTo(drawPoint[0] + calloutFlagWidth,drawPoint[1] - 30 - calloutArrowSize);
		mPath.lineTo(drawPoint[0] + calloutFlagWidth, drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight);
		mPath.lineTo(drawPoint[0] + calloutFlagWidth-calloutWidth,drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight);//top
		mPath.lineTo(drawPoint[0] + calloutFlagWidth-calloutWidth,drawPoint[1] - 30 - calloutArrowSize); //bottom
		mPath.lineTo(drawPoint[0] - calloutArrowSize,drawPoint[1] - 30 - calloutArrowSize);
		mPath.lineTo(drawPoint[0],drawPoint[1] - 30);
		
		//set callout rect
		this.calloutBounds.set(drawPoint[0] - calloutWidth/2, drawPoint[1] - calloutFlagHeight, drawPoint[0]+calloutFlagWidth/2, drawPoint[1]);
		// The bounds given to app span calloutWidth/2 left and calloutFlagWidth/2 right of the
		// point and calloutFlagHeight above it: with 226, 93 and 130 that is x - 113 to x + 65 and
		// y - 93 to y.
		this.app.setBounds(calloutBounds);
		
		//draw callout shapes
		canvas.drawPath(mPath, this.calloutFillPaint);
		// The border is stroked after the white fill so the fill does not cover it.
		canvas.drawPath(mPath, this.calloutBorderPaint);
		
		// The current-location item gets a localized title from resources and no detail rows;
		// every other item shows a title cut at 24 characters plus distance, address and hours
		// rows.
		if (mapItem.getTitle().equals("Current Location")){
			canvas.drawText(
					this.camera.getString(com.beltanex.lp.sydney.en.R.string.youarehere), 
					drawPoint[0] + calloutFlagWidth-calloutWidth + 10, 
					drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 20, this.titlePaint);
		} else {
			canvas.drawText(ellipsize(mapItem.getTitle(), 24), drawPoint[0] + calloutFlagWidth-calloutWidth + 10, drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 20, this.titlePaint);
		}
		
		if (!mapItem.getTitle().equals("Current Location")){
			canvas.drawText("Distance: ", drawPoint[0] + calloutFlagWidth-calloutWidth + 10, drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 40, this.detailLabelPaint);
			// Each value starts 5 px past its label: labels sit at left + 10 and values at left +
			// 15 plus the label's width measured in detailLabelPaint.
			canvas.drawText(ellipsize(mapItem.formatDistance(distanceUnit), 20), drawPoint[0] + calloutFlagWidth-calloutWidth + 15 + this.detailLabelPaint.measureText("Distance: ", 0, "Distance: ".length()), drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 40, this.detailValuePaint);
			
			
			canvas.drawText("Address: ", drawPoint[0] + calloutFlagWidth-calloutWidth + 10, drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 58, this.detailLabelPaint);
			canvas.drawText(ellipsize(mapItem.getAddressText(), 18), drawPoint[0] + calloutFlagWidth-calloutWidth + 15 + this.detailLabelPaint.measureText("Address: ", 0, "Address: ".length()), drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 58, this.detailValuePaint);
			
			canvas.drawText("Hours: ", drawPoint[0] + calloutFlagWidth-calloutWidth + 10, drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 76, this.detailLabelPaint);
			canvas.drawText(ellipsize(mapItem.getHours(), 18), drawPoint[0] + calloutFlagWidth-calloutWidth + 15 + this.detailLabelPaint.measureText("Hours: ", 0, "Hours: ".length()), drawPoint[1] - 30 - calloutArrowSize - calloutFlagHeight + 76, this.detailValuePaint);
		}
		
	}
	
	/**
	 * Moves pointPos onto mapItem's pixel position when either coordinate is within 5 px; because
	 * the test uses or, (100, 200) against an item at (103, 400) still snaps to (103, 400).
	 */
	private void snapToPoint(int[] pointPos, MapItem mapItem){
		int moveToX = mapItem.getPixelX();
		int moveToY = mapItem.getPixelY();
		
		if (Math.abs(pointPos[0] - moveToX) <= 5 || Math.abs(pointPos[1] - moveToY) <= 5){
			pointPos[0] = moveToX;
			pointPos[1] = moveToY;
		}
	}
	
	private void setBitmapHeight(int height) {
		this.bitmapHeight = height;
	}
	
	
	// smaller label text for more distant points
	private void applyTextScale(int distance){
		
		// The truncated distance picks one size for both label paints: 0 gives 20, 1 to 2 gives
		// 19, 3 to 6 gives 18, 7 to 14 gives 16, and anything else, negative values included,
		// gives 14. Every case also restores white and black, so each label drawn after a call
		// uses that colour pair.
		switch(distance){
			case 0:
				this.calloutStrokePaint.setARGB(255,255,255,255);
				this.labelPaint.setARGB(255,00,00,00);
				this.calloutStrokePaint.setTextSize(20);
				this.labelPaint.setTextSize(20);
				break;
			case 1:	
			case 2:
				this.calloutStrokePaint.setARGB(255,255,255,255);
				this.labelPaint.setARGB(255,00,00,00);
				this.calloutStrokePaint.setTextSize(19);
				this.labelPaint.setTextSize(19);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				this.calloutStrokePaint.setARGB(255,255,255,255);
				this.labelPaint.setARGB(255,00,00,00);
				this.calloutStrokePaint.setTextSize(18);
				this.labelPaint.setTextSize(18);
				break;	
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				this.calloutStrokePaint.setARGB(255,255,255,255);
				this.labelPaint.setARGB(255,00,00,00);
				this.calloutStrokePaint.setTextSize(16);
				this.labelPaint.setTextSize(16);
				break;		
			default:
				this.calloutStrokePaint.setARGB(255,255,255,255);
				this.labelPaint.setARGB(255,00,00,00);
				this.calloutStrokePaint.setTextSize(14);
				this.labelPaint.setTextSize(14);
				break;
							
		}
			
	}
	
	public void setBitmapWidth(int width) {
		this.bitmapWidth = width;
	}
	
    /**
     * Scratch storage for onSensorChanged: rotationMatrix is the 16-float 4x4 matrix that
     * android.opengl.Matrix works on, and orientationVector holds the input vector in slots 0 to 3
     * and the product in slots 4 to 7.
     */
    RotationMatrix rotationHelper = new RotationMatrix();
    float[] rotationMatrix = new float[16];
    float[] orientationVector = new float[8];
	/**
	 * Slots 0 to 2 hold the filtered accelerometer and slots 3 to 5 the filtered magnetic field,
	 * matching the offsets passed to LowPassFilter in onSensorChanged.
	 */
	float[] filteredSensorValues = new float[6];
	/**
	 * accelAlpha is passed for both sensors; only the thresholds differ, 3.0 for accelerometer and
	 * 10.0 for magnetic values.
	 */
	float accelAlpha = 0.05f;
	float accelResetThreshold = 3.0f;
    
	float magResetThreshold = 10.0f;

	@Override
	public void onAccuracyChanged(int sensor, int accuracy){
		
		// The orientation sensor's accuracy is stored in orientationAccuracy, and onDraw reads it to
		// decide whether to show calibration text.
		if (sensor == SensorManager.SENSOR_ORIENTATION){
			
			camera.orientationAccuracy = accuracy;
		}
		
	}
	
	/**
	 * Rebuilt from heading, pitch and roll at the start of each onDraw and passed to projectPoint
	 * for every item.
	 */
	float[] viewMatrix = new float[16];
	/**
	 * Per-frame lists refilled by onDraw: nearbyPoints holds the visible items in range,
	 * pointCoordinates the components arrays of all in-range items after a placeholder at index 0.
	 */
	ArrayList nearbyPoints = new ArrayList();
	ArrayList pointCoordinates = new ArrayList();
	ArrayList unusedPointList = new ArrayList();
	/**
	 * currentPointPos is the pixel position of the selected item; projectedPos receives x, y and a
	 * third value from projectPoint for each item.
	 */
	int[] currentPointPos = new int[2];
	int[] projectedPos = new int[3];
	Paint spareFillPaint = new Paint();
	RectF labelRect = new RectF();
	RectF hitRect = new RectF();
	Path calloutPath = new Path();
	RectF radarRect = new RectF();
	
	/**
	 * Reused rectangle that drawCallout fills and hands to app.
	 */
	RectF calloutBounds = new RectF();
	
	@SuppressWarnings("unchecked")
	@Override 
	protected void onDraw(Canvas canvas){
		
		// Each frame releases the last offscreen bitmap and allocates a new one, so nothing drawn
		// in earlier frames carries over.
		this.offscreenBitmap.recycle();
		this.offscreenBitmap = Bitmap.createBitmap(bitmapWidth,bitmapHeight, Bitmap.Config.ARGB_8888); 
		
		Canvas offscreenCanvas = new Canvas(offscreenBitmap);
		// The centre and altitude are read once and passed to every projectPoint call in this
		// frame.
		GeoPoint centerPoint = app.getCenter();
		double altitude = app.getAltitude();

		int newBitmapWidth = offscreenCanvas.getWidth();
		int BitmapHeight = offscreenCanvas.getHeight();
		
		int pointDisplayWidth = newBitmapWidth - 160;
		int pointDisplayHeight = BitmapHeight - 190;
		
		// Built once per frame from the angles onSensorChanged last wrote to camera.
		rotationHelper.rotateForward(viewMatrix,0,(float) camera.heading,(float) camera.pitch, (float) camera.roll);
		
		// Cleared every frame and set again only where a callout is drawn below, so app never
		// keeps bounds of a callout from an earlier frame.
		app.setBounds(null);//reset bounds
		
		if (app.isLocationFixed()){
			offscreenCanvas.drawBitmap(scanIconBitmap, offscreenCanvas.getWidth()-24, offscreenCanvas.getHeight()-200, null);
			
			//draw crosshair
			int circleRadius = 21;
			// With radius 21 and padding 10, each tick runs from 11 to 31 px from the centre, 20
			// px long and crossing the circle at its midpoint.
			int circlePadding = 10;
			int centerX = offscreenCanvas.getWidth() / 2;
			int centerY = offscreenCanvas.getHeight() / 2;
			offscreenCanvas.drawCircle(centerX, centerY, circleRadius, this.crosshairPaint);
			offscreenCanvas.drawLine(centerX-circleRadius-circlePadding, centerY , centerX-circleRadius+circlePadding, centerY, this.crosshairPaint);
			offscreenCanvas.drawLine(centerX+circleRadius-circlePadding, centerY , centerX+circleRadius+circlePadding, centerY, this.crosshairPaint);
			offscreenCanvas.drawLine(centerX, centerY-circleRadius-circlePadding , centerX, centerY-circleRadius+circlePadding, this.crosshairPaint);
			offscreenCanvas.drawLine(centerX, centerY+circleRadius-circlePadding , centerX, centerY+circleRadius+circlePadding, this.crosshairPaint);
		}
		
		// Stays false if the provider lookup below throws; otherwise it is true for any provider
		// but gps, and then every item is projected with altitude 0.
		boolean gpsOff = false;
		
		// Any exception inside this block is caught and dropped, so a failure while building the
		// status text still lets the rest of the frame draw.
		try {
			gpsOff = !app.getProvider().equals("gps");
			
			// Status lines are hidden while camera.seekDragging is set; the dragging branch near
			// the end shows the range text instead.
			if (!camera.seekDragging){
				
				GeoPoint currentPoint = app.getCenter();
				
				// Without gps the accuracy line sits at height - 56 and a second line at height -
				// 45 either says a gps signal is being sought, when the system settings already
				// allow gps, or asks for gps to be switched on.
				if (!app.getProvider().equals("gps") ){
					String switchOnGps = camera.getString(com.beltanex.lp.sydney.en.R.string.to_improve_switch_on_gps);
					String gpsSearching = camera.getString(com.beltanex.lp.sydney.en.R.string.trying_to_get_gps_signal);

					// These lines go straight to canvas, before the offscreen bitmap is composited
					// over it at the end of the frame.
					canvas.drawText(this.camera.getString(com.beltanex.lp.sydney.en.R.string.location_accuracy) + ": " + app.statusMessage, 6, BitmapHeight-56, accuracyPaint);

					final String allowedLocationProvider= Settings.System.getString(camera.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);

					if(allowedLocationProvider != null && allowedLocationProvider.indexOf ("gps") > -1){
						canvas.drawText(gpsSearching, 6, BitmapHeight-45, statusPaint);
					} else {
						canvas.drawText(switchOnGps, 6, BitmapHeight-45, accuracyPaint);
					}

				} else {
					if (app.locationAccuracy != 2){
						String hiAccuracyTxt = !app.getProvider().equals("gps") ? "low" : app.statusMessage; 
						canvas.drawText(this.camera.getString(com.beltanex.lp.sydney.en.R.string.location_accuracy) + ": " + hiAccuracyTxt, 6, BitmapHeight-45, accuracyPaint);	
					}					

				}
				
				// E6 values are microdegrees, so a latitude of -33865143 prints as -33.865143.
				String currentPositionText = currentPoint.getLatitudeE6()/1000000.0 + ", " + currentPoint.getLongitudeE6()/1000000.0;
				
				canvas.drawText(this.camera.getString(com.beltanex.lp.sydney.en.R.string.current_position) + ": " + currentPositionText + ", " + app.getAltitude() + "m Provider: " + app.getProvider(), 6, BitmapHeight - 35, currentPositionPaint);
			}
		} catch (Exception e){}

		// The suffix carries a leading space: null or "Miles" give " mi.", any other setting gives
		// " km".
		String distanceUnit =  app.distanceUnit != null && !app.distanceUnit.equals("Miles") ? " km" : " mi.";
			
		// Any accuracy other than high or medium, low and unreliable included, shows calibration
		// text; then the places, radar and header are all skipped for this frame.
		if (camera.orientationAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH && camera.orientationAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM){
			this.calibrateTextPaint.setTextSize(22);
			
			this.calibrateTextPaint.setColor(Color.GREEN);
			
			this.calibrateShadowPaint.setTextSize(22);
			
			String calibrateA = this.camera.getString(com.beltanex.lp.sydney.en.R.string.calibrate_textA);
			String calibrateB = this.camera.getString(com.beltanex.lp.sydney.en.R.string.calibrate_textB);
			String calibrateC = this.camera.getString(com.beltanex.lp.sydney.en.R.string.calibrate_textC);
			String calibrateD = this.camera.getString(com.beltanex.lp.sydney.en.R.string.calibrate_textD);
			
			// Each line is centred from its width measured in calibrateTextPaint: at width 480 a
			// 300 px line starts at x 90.
			int calibrateAwidth = (int) this.calibrateTextPaint.measureText(calibrateA, 0, calibrateA.length());
			int calibrateBwidth = (int) this.calibrateTextPaint.measureText(calibrateB, 0, calibrateB.length());
			int calibrateCwidth = (int) this.calibrateTextPaint.measureText(calibrateC, 0, calibrateC.length());
			int calibrateDwidth = (int) this.calibrateTextPaint.measureText(calibrateD, 0, calibrateD.length());
	
			

		    // Each line is drawn twice at the same spot, stroke first and black fill on top, with
		    // baselines 30 px apart from 100 to 190.
		    offscreenCanvas.drawText(calibrateA, (newBitmapWidth - calibrateAwidth)/2  , 100, this.calibrateTextPaint);
	        offscreenCanvas.drawText(calibrateA, (newBitmapWidth - calibrateAwidth)/2  , 100, this.calibrateShadowPaint);
	        
	        
		    offscreenCanvas.drawText(calibrateB, (newBitmapWidth - calibrateBwidth)/2  , 130, this.calibrateTextPaint);
	        offscreenCanvas.drawText(calibrateB, (newBitmapWidth - calibrateBwidth)/2  , 130, this.calibrateShadowPaint);
	        
		    offscreenCanvas.drawText(calibrateC, (newBitmapWidth - calibrateCwidth)/2  , 160, this.calibrateTextPaint);
	        offscreenCanvas.drawText(calibrateC, (newBitmapWidth - calibrateCwidth)/2  , 160, this.calibrateShadowPaint);
		
		    
		    offscreenCanvas.drawText(calibrateD, (newBitmapWidth - calibrateDwidth)/2  , 190, this.calibrateTextPaint);
	        offscreenCanvas.drawText(calibrateD, (newBitmapWidth - calibrateDwidth)/2  , 190, this.calibrateShadowPaint);
	        
	        // The offscreen bitmap is composited in this branch too, so the crosshair and
	        // calibration text drawn into it appear.
	        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
		
		} else {
			ArrayList items = app.getResults();

			nearbyPoints.clear();
			// app receives the list instance that the loop below then fills with this frame's
			// visible items.
			app.setNearbyList(nearbyPoints);
			pointCoordinates.clear();
			unusedPointList.clear();
			// A placeholder at index 0 lines pointCoordinates up with indexWrapper, which starts
			// at 1; the radar loops start at 1 to skip it, so a selectedIndex of 0 marks no point.
			pointCoordinates.add(new int[]{0,0,0});

			int n = items.size();

			int indexWrapper = 1;
			int selectedIndex = 0;
			// -1 means no item was kept; largestDistance then also stays -1, which matters when
			// minDistance is first set near the end.
			int largestDistanceIndex = -1;

			double largestDistance = -1;
			// Starting at Integer.MAX_VALUE lets the first visible item win the nearest test.
			int nearestDistance = Integer.MAX_VALUE;
			MapItem currentPlacemark = null;

			//Draw point of interest
			for (int index=0; index < n; index++){
				MapItem mapItem = (MapItem) items.get(index);
				int[] point = mapItem.components;
				
				// Per-item state from the previous frame is reset before projection.
				mapItem.pointIndices = null;
				mapItem.flagged = false;
				
				// Both spellings of the current-location title are skipped, so that item never
				// gets an icon, a radar dot or a label.
				if (mapItem.getTitle().equals("Current Location") || mapItem.getTitle().equals("CurrentLocation")){
					continue;
				} else {
					double distance = mapItem.getDistance();

					// Passes altitude 0 when the provider is not gps. The heading is passed as
					// radians of -heading - 90°.
					boolean visible = camera.projectPoint(newBitmapWidth, BitmapHeight, mapItem.getLatitudeE6(), mapItem.getLongitudeE6(), gpsOff ? 0 : mapItem.getAltitude(), projectedPos, app.isSearchEnabled(), Math.toRadians(-camera.heading - 90.0), point, viewMatrix, centerPoint, altitude, distance, mapItem);
				
					// The range test reads minDistance as a percentage of searchRadius: with
					// minDistance 50 and searchRadius 2 the limit is 1.0, so an item at 1.5 is
					// only logged and left out. A minDistance of -1 turns the test off.
					if (visible){
						
						//ignore points that are out of the current range
						if (app.minDistance > -1 && distance > app.minDistance * 0.01 * app.searchRadius){
							Log.d("ACCELEROMETER", "" + app.minDistance + ", " + distance + ", " + app.minDistance / 100.0 * app.searchRadius);
						} else {

							// Kept items add their components array at position indexWrapper
							// before it advances; the off-screen branch below does the same, so
							// radar dots also cover kept places outside the view.
							pointCoordinates.add(point);

							// The farthest kept item, visible or not, sets the radar scale later.
							if (distance > largestDistance){
								largestDistance = distance;
								largestDistanceIndex = indexWrapper;
							}

							// Checked before indexWrapper advances, so selectedIndex matches this
							// item's slot in pointCoordinates.
							if (app.getPlacemark() == mapItem){
								selectedIndex = indexWrapper;
							}

							indexWrapper++;

							nearbyPoints.add(mapItem);

							// Pixel positions are stored on the item for the label column and
							// leader lines drawn later.
							mapItem.setPixelX(projectedPos[0]);
							mapItem.setPixelY(projectedPos[1]);

							// Without routing and with a fixed location the selection follows the
							// view: filtered results are cleared and the visible item with the
							// smallest projectedPos[2] becomes the placemark. selectedIndex takes
							// indexWrapper - 1 because indexWrapper has already advanced for this
							// item.
							if (!app.isRouting() && app.isLocationFixed()){

								app.setFilteredResults(null);
								if (projectedPos[2] < nearestDistance){
									nearestDistance = projectedPos[2];
									currentPointPos[0] = projectedPos[0];
									currentPointPos[1] = projectedPos[1];

									app.setPlacemark(mapItem);
									currentPlacemark = mapItem;
									selectedIndex = indexWrapper - 1;
								}
							} else if (app.getPlacemark() == mapItem){
								// Otherwise the placemark chosen earlier stays selected and its
								// position is taken only when it is visible this frame; if it is
								// not, currentPlacemark stays null and it gets no label or
								// callout.
								currentPointPos[0] = projectedPos[0];
								currentPointPos[1] = projectedPos[1];
								currentPlacemark = mapItem; 
							}

							int zoomDist = app.zoom;
							switch((int)distance){
							  case 0:
								break;	
							  case 1:	
							  case 2:
								zoomDist-=1;
								break;
							  case 3:
							  case 4:
							  case 5:
							  case 6:
								zoomDist-=2;
								break;	
							  case 7:
							  case 8:
							  case 9:
							  case 10:
							  case 11:
							  case 12:
							  case 13:
							  case 14:
								zoomDist-=3;
								break;	
							  default:
								zoomDist-=4;
								break;	
							}
							
							String theme = mapItem.getCategory();
							
							// Icons go with their top-left corner 10 px left of and 30 px above
							// the projected point; a null or unrecognized category uses the see
							// icon.
							if (theme == null){
								offscreenCanvas.drawBitmap(seeBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							} else if (theme.equals("drink")){
								offscreenCanvas.drawBitmap(drinkBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							} else if (theme.equals("eat")){
								offscreenCanvas.drawBitmap(eatBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							} else if (theme.equals("shop")){
								offscreenCanvas.drawBitmap(shopBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							} else if (theme.equals("sleep")){
								offscreenCanvas.drawBitmap(sleepBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							} else if (theme.equals("play")){
								offscreenCanvas.drawBitmap(playBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							} else { 
								offscreenCanvas.drawBitmap(seeBitmap, projectedPos[0]-10, projectedPos[1]-30, null);
							}
						}	
					} else {
						//point outside the view
						if (app.isRouting() && app.getPlacemark() == mapItem){
							// A routed placemark that leaves the view ends routing, so once the
							// location is fixed the nearest visible item is picked again.
							app.setRouting(false);
						}												
						
						// Off-screen items pass the same range test, so the radar shows exactly
						// the kept set, while only visible items reach nearbyPoints.
						if (app.minDistance > -1 && distance > app.minDistance * 0.01 * app.searchRadius){
							Log.d("ACCELEROMETER", "" + app.minDistance + ", " + distance + ", " + app.minDistance * 0.01 * app.searchRadius);
						} else {
							pointCoordinates.add(point);
							
							if (distance > largestDistance){
								largestDistance = distance;
								largestDistanceIndex = indexWrapper;
							}
							
							if (app.getPlacemark() == mapItem){
								selectedIndex = indexWrapper;
							}
							indexWrapper++;
						}
						
					}
				}
			}	

			// With auto-refresh and no filtered list, labels stack in a column. Lines and labels
			// are drawn in two passes with the same y sequence, so each leader line ends at its
			// label's baseline and every label sits above all lines; both passes must keep the
			// same test and spacing.
			if (app.isAutoRefresh() && app.getFilteredResults() == null){

				int count = nearbyPoints.size();

				if (count > 0){
					int total = 0;
					int y = 0;

					//draw lines
					for (int i = 0; i < count; i++){
						MapItem mapItem = ((MapItem)nearbyPoints.get(i));
						if (y == 0){
							// The first item in the list sets the column start even if it fails
							// the band test: at height 800 a pixelY of 300 gives 40, and labels
							// then follow at 67, 94 and so on.
							y = mapItem.pixelY - BitmapHeight/2+140;
						}
						
						// Only items in the middle fifth of the width get a line: at width 480
						// pixelX must lie strictly between 192 and 288.
						if (mapItem.pixelX < newBitmapWidth - newBitmapWidth*2/5 && mapItem.pixelX > newBitmapWidth*2/5){

							offscreenCanvas.drawLine(mapItem.pixelX,mapItem.pixelY, mapItem.pixelX,y,this.calloutStrokePaint);
							offscreenCanvas.drawLine(mapItem.pixelX,mapItem.pixelY, mapItem.pixelX,y,this.labelPaint);

							y += 27;

							total++;
							// Breaking once total passes 7 caps the column at eight entries.
							if (total > 7){
								break;
							}		
						}
					}
					y = 0;
					total = 0;
					//draw labels
					for (int i = 0; i < count;i++){
						MapItem mapItem = ((MapItem)nearbyPoints.get(i));
						if (y == 0){
							y = mapItem.pixelY - BitmapHeight/2+140;
						}

						if (mapItem.pixelX < newBitmapWidth - newBitmapWidth*2/5 && mapItem.pixelX > newBitmapWidth*2/5){
							this.applyTextScale((int)mapItem.distance);
							String string = mapItem.getTitle() + " ("+mapItem.getDistance()+distanceUnit+")";

							// applyTextScale above must run first so this measurement uses the
							// item's own size; the stored bounds run from text size plus 5 above
							// the baseline to 5 below it.
							mapItem.setBounds(new RectF(
									mapItem.pixelX,
									y - this.labelPaint.getTextSize()-5, 
									(int)(this.labelPaint.measureText(string, 0, string.length()) + mapItem.pixelX), 
									y + 5));

							offscreenCanvas.drawText(mapItem.getTitle() + " ("+mapItem.distance+distanceUnit+")", mapItem.pixelX, y,this.calloutStrokePaint);
							offscreenCanvas.drawText(mapItem.getTitle() + " ("+mapItem.distance+distanceUnit+")", mapItem.pixelX, y,this.labelPaint);

							y += 27;

							total++;

							if (total > 7){
								break;
							}
						}
					}
				}
			}
			
			// The fan layout and callout need a placemark that was visible in this frame.
			if (currentPlacemark != null){
				ArrayList filteredResults = app.getFilteredResults();
				
				if (filteredResults != null){
					// Sorted in the items' natural order, so the fan lists them top to bottom in
					// that order.
					Collections.sort(filteredResults);
					
					// Reserves 220 px of the height in portrait and 150 px in landscape before
					// spacing the labels.
					int padding = 220;
					
					if (BitmapHeight > newBitmapWidth){
						padding = 220;
					} else {
						padding = 150;
					}
					
					calloutStrokePaint.setTextSize(10);
					labelPaint.setTextSize(10);
					
					int total = filteredResults.size();
					
					// Integer spacing with a 20 px floor: 5 items at height 800 in portrait give
					// (800 - 220) / 5 = 116.
					int spacing = (BitmapHeight -padding)/(total);
					
					if (spacing < 20){
						spacing = 20;
					}
					
					// labels are laid out on a half circle to the right of the selected point
					int top = currentPointPos[1] -  (((total-1) * spacing) / 2);//move up
					int centerY = currentPointPos[1];
					int offsetX = currentPointPos[0];
					int radius = ((total-1) * spacing) / 2;
					
					for (int i=0; i<total ; i++){
						int currentY = top + i * spacing;
						int currentX =  offsetX + (int)Math.sqrt(radius*radius -(currentY - centerY)*(currentY - centerY));
						
						MapItem mapItem = (MapItem)filteredResults.get(i);
						this.applyTextScale((int)mapItem.distance);
						// Each leader line runs from the item's own pixel position to half a text
						// height above its label's baseline.
						offscreenCanvas.drawLine(mapItem.pixelX,mapItem.pixelY, currentX,currentY-this.labelPaint.getTextSize()/2,this.calloutStrokePaint);
						offscreenCanvas.drawLine(mapItem.pixelX,mapItem.pixelY, currentX,currentY-this.labelPaint.getTextSize()/2,this.labelPaint);

						String newString = mapItem.getTitle() + " ("+mapItem.getDistance()+distanceUnit+")";
						
						mapItem.setBounds(new RectF(
								currentX,
								currentY-this.labelPaint.getTextSize()-5, 
								(int)(currentX+this.labelPaint.measureText(newString, 0, newString.length())), 
								currentY+5));
						
						offscreenCanvas.drawText(newString,  currentX, currentY,this.calloutStrokePaint);
						offscreenCanvas.drawText(newString,  currentX, currentY,this.labelPaint);
					}

					
				} else {
					double distance = currentPlacemark.getDistance();
					
					this.applyTextScale((int)distance);
					
					// Without auto-refresh the selected item gets its own label 10 px right of the
					// point; with it, the column above already labels the item when it lies in the
					// middle band.
					if (!app.isAutoRefresh()){
						offscreenCanvas.drawText(currentPlacemark.getTitle() + " ("+distance+distanceUnit +")", currentPointPos[0]+10,currentPointPos[1]+3,this.calloutStrokePaint);
						offscreenCanvas.drawText(currentPlacemark.getTitle() + " ("+distance+distanceUnit +")", currentPointPos[0]+10,currentPointPos[1]+3,this.labelPaint);
					}

					if (app.isInitialized()){
						drawCallout(currentPointPos, offscreenCanvas, 226, 93, 130,currentPlacemark, distanceUnit);
						// Replaces the bounds drawCallout just set with the drawn box, 226 by 93 px,
						// from x - 96 to x + 130 and from y - 142 to y - 49.
						RectF calloutRect = new RectF(currentPointPos[0]+130-226, currentPointPos[1]-30-19-93, currentPointPos[0]+130, currentPointPos[1]-30-19);
						app.setBounds(calloutRect);
					}
				}
			}
			
			// While dragging, [1] in the range string becomes the range rounded to one decimal and
			// [2] the unit; with minDistance 50 and searchRadius 2, round(50 / 10 * 2) / 10 gives
			// 1.0, the same cut-off as the range test.
			if (camera.seekDragging){
				if (app.minDistance > -1){
					this.calibrateTextPaint.setTextSize(20);
					this.calibrateShadowPaint.setTextSize(20);
					
					canvas.drawText(
						this.camera.getString(com.beltanex.lp.sydney.en.R.string.show_points_x_away).replaceAll("\\[1\\]", ""+(Math.round(app.minDistance/10.0*app.searchRadius)/10.0)).replaceAll("\\[2\\]", distanceUnit), 10, BitmapHeight-125, this.calibrateTextPaint);
					canvas.drawText(
							this.camera.getString(com.beltanex.lp.sydney.en.R.string.show_points_x_away).replaceAll("\\[1\\]", ""+(Math.round(app.minDistance/10.0*app.searchRadius)/10.0)).replaceAll("\\[2\\]", distanceUnit), 10, BitmapHeight-125, this.calibrateShadowPaint);
				}
			}

			// The first frame with no range copies in the largest kept distance; if nothing was
			// kept largestDistance is still -1, so minDistance stays -1 and the next frame tries
			// again.
			if (app.minDistance == -1){
				app.minDistance = largestDistance;
			}
			
			// The radar sits in the bottom-right corner with radius 50: at width 480 and height
			// 800 its centre is (420, 704).
			if (app.isSearchEnabled() ){
				
				int radarRadius = 50;
				int x = newBitmapWidth-radarRadius-10;
				int y = BitmapHeight-radarRadius-36-10;

				canvas.drawCircle(x, y, radarRadius, this.radarBackgroundPaint);//this is the main outer wheel
				
				if (newBitmapWidth > BitmapHeight){
					// Android measures arc angles clockwise from the positive x axis, so the 60
					// degree wedge from 240 to 300 is centred on straight up.
					canvas.drawArc(new RectF(newBitmapWidth-radarRadius*2-10,BitmapHeight-radarRadius*2-36-10, newBitmapWidth-10,BitmapHeight-36-10), 240, 60, true, this.radarLabelPaint);
				} else {
					canvas.drawArc(new RectF(newBitmapWidth-radarRadius*2-10,BitmapHeight-radarRadius*2-36-10, newBitmapWidth-10,BitmapHeight-36-10), 240, 60, true, this.radarLabelPaint);
				}
				
				//draw compass letters along short rotated paths
				float[] xy1 = new float[]{x-5,y-radarRadius,1};
				// Points carry a third element of 1 so the rotation matrix can act on them as
				// homogeneous coordinates.
				float[] xy2 = new float[]{x+5,y-radarRadius,1};
				
				float[] xy3 = new float[]{x+radarRadius,y-5,1};
				float[] xy4 = new float[]{x+radarRadius,y+5,1};
				
				float[] xy5 = new float[]{x+5,y+radarRadius,1};
				float[] xy6 = new float[]{x-5,y+radarRadius,1};
				
				float[] xy7 = new float[]{x-radarRadius,y+5,1};
				float[] xy8 = new float[]{x-radarRadius,y-5,1};
				
				// A heading of 0 gives -π/2. Each letter runs
				// along a 10 px segment tangent to the outer ring, rotated about the radar centre.
				float northRadians = (float) Math.toRadians(-camera.heading - 90.0);
				
				float[] rm = camera.buildRotationAboutPoint(x, y, northRadians );
				
				// The results are read as x, y and w, and each x and y is divided by w when the
				// paths are built.
				float[] location1 = camera.multiplyMatrixVector(rm,xy1);
				float[] location2 = camera.multiplyMatrixVector(rm,xy2);
				
				float[] location3 = camera.multiplyMatrixVector(rm,xy3);
				float[] location4 = camera.multiplyMatrixVector(rm,xy4);
				
				float[] location5 = camera.multiplyMatrixVector(rm,xy5);
				float[] location6 = camera.multiplyMatrixVector(rm,xy6);
				
				float[] location7 = camera.multiplyMatrixVector(rm,xy7);
				float[] location8 = camera.multiplyMatrixVector(rm,xy8);
				
				Path northPath = new Path();
				northPath.moveTo((int)(location1[0]/location1[2]), (int)(location1[1]/location1[2]));
				northPath.lineTo((int)(location2[0]/location2[2]), (int)(location2[1]/location2[2]));
				// Text on a path follows the path's direction, so each letter turns with the ring;
				// the outline goes down first and the fill on top.
				canvas.drawTextOnPath("N", northPath, 0, 0, this.compassLetterOutlinePaint);
				canvas.drawTextOnPath("N", northPath, 0, 0, this.compassLetterPaint);
				
				Path EastPath = new Path();
				EastPath.moveTo((int)(location3[0]/location3[2]), (int)(location3[1]/location3[2]));
				EastPath.lineTo((int)(location4[0]/location4[2]), (int)(location4[1]/location4[2]));
				canvas.drawTextOnPath("E", EastPath, 0, 0, this.compassLetterOutlinePaint);
				canvas.drawTextOnPath("E", EastPath, 0, 0, this.compassLetterPaint);
				
				Path SouthPath = new Path();
				SouthPath.moveTo((int)(location5[0]/location5[2]), (int)(location5[1]/location5[2]));
				SouthPath.lineTo((int)(location6[0]/location6[2]), (int)(location6[1]/location6[2]));
				canvas.drawTextOnPath("S", SouthPath, 0, 0, this.compassLetterOutlinePaint);
				canvas.drawTextOnPath("S", SouthPath, 0, 0, this.compassLetterPaint);
				
				
				Path WestPath = new Path();
				WestPath.moveTo((int)(location7[0]/location7[2]), (int)(location7[1]/location7[2]));
				WestPath.lineTo((int)(location8[0]/location8[2]), (int)(location8[1]/location8[2]));
				canvas.drawTextOnPath("W", WestPath, 0, 0, this.compassLetterOutlinePaint);
				canvas.drawTextOnPath("W", WestPath, 0, 0, this.compassLetterPaint);
				
				// The outer ring matches radarRadius, with inner rings at 10 and 30 px.
				canvas.drawCircle(x, y, 10, this.radarRingPaint);
				canvas.drawCircle(x, y, 30, this.radarRingPaint);
				canvas.drawCircle(x, y, 50, this.radarRingPaint);

				if (largestDistanceIndex > -1){
					// scale the radar so the furthest point sits just inside the outer ring
					int[] furthestPoint = (int[])pointCoordinates.get(largestDistanceIndex);
					// The furthest point's planar length maps to radarRadius - 5 = 45 px; the
					// divisions and multiplication by 1000 cancel out. Components (30000, 40000)
					// have length 50000, so maxRadius is about 1111 and that point lands 45 px
					// from the centre.
					double xMetres = furthestPoint[0]/1000.0;
		            double yMetres = furthestPoint[1]/1000.0;
		            
		            double maxRadius = (Math.sqrt( xMetres*xMetres + yMetres*yMetres)) * 1000.0  /  (radarRadius - 5);
		            
					ArrayList filteredResults = app.getFilteredResults();
					// With a filtered list, every dot whose components array is the very array of
					// a filtered item is highlighted; otherwise only the dot at selectedIndex is,
					// and none when selectedIndex is 0.
					if (filteredResults != null){
						for (int i=1;i<pointCoordinates.size();i++){
							int[] point = (int[])pointCoordinates.get(i);
							
							// Each radar point is the components array of the item it stands for.
							boolean offered = false;
							for (int k = 0; k < filteredResults.size(); k++){
								offered |= ((MapItem)filteredResults.get(k)).components == point;
							}
							// A dot sits at the centre plus its components divided by maxRadius; a
							// highlight is a faint 5 px disk under the 1 px dot.
							if (offered){
								canvas.drawCircle((float)(x + point[0]/maxRadius), (float)(y + point[1]/maxRadius), 5, highlightDotPaint);
								canvas.drawCircle((float)(x + point[0]/maxRadius), (float)(y + point[1]/maxRadius), 1, poiDotPaint);
							} else {
								canvas.drawCircle((float)(x + point[0]/maxRadius), (float)(y + point[1]/maxRadius), 1, poiDotPaint);
							}
						}
					} else {					
						for (int i=1;i<pointCoordinates.size();i++){
							
							int[] point = (int[])pointCoordinates.get(i);
							
							if (i == selectedIndex){
								canvas.drawCircle((float)(x + point[0]/maxRadius), (float)(y + point[1]/maxRadius), 5, highlightDotPaint);
								canvas.drawCircle((float)(x + point[0]/maxRadius), (float)(y + point[1]/maxRadius), 1, poiDotPaint);
							} else {
								canvas.drawCircle((float)(x + point[0]/maxRadius), (float)(y + point[1]/maxRadius), 1, poiDotPaint);
							}
							
						}

					}
				}

				// Builds a faint filled shape over the radar's upper half: an arc across the top
				// from left to right, then a curve back to the left edge bowed toward the top.
				Path calloutOutlinePath = new Path();

				calloutOutlinePath.moveTo(x-radarRadius, y);

				calloutOutlinePath.addArc(new RectF(newBitmapWidth-radarRadius*2-10,BitmapHeight-radarRadius*2-36-10, newBitmapWidth-10,BitmapHeight-36), 180, 180);

				calloutOutlinePath.cubicTo(x+radarRadius, y, x, y-radarRadius+15, x-radarRadius, y);

				canvas.drawPath(calloutOutlinePath, this.pathFillPaint);
				
				// Uses the same one-decimal rounding as the slider text, ends with the unit and a
				// closing parenthesis, and is centred horizontally 7 px above the radar's bottom.
				String radarLabel = Math.round(app.minDistance/10.0*app.searchRadius)/10.0 + distanceUnit + ")";
				canvas.drawText(radarLabel, x - radarLabelPaint.measureText(radarLabel, 0, radarLabel.length())/2, (float) y + radarRadius - 7, this.radarLabelPaint);
			}
			
			canvas.drawRect(0, 0, newBitmapWidth, 25, this.headerBackgroundPaint);

			String zoomSetting = Math.round(app.minDistance/10.0*app.searchRadius)/10.0+" "+distanceUnit;

			// The slider label is refreshed every frame so it follows changes to minDistance.
			camera.radiusSlider.setLabel(zoomSetting);

			canvas.drawText("Camera View " + (pointCoordinates != null ? pointCoordinates.size() : 0) + " Points of Interest / Page " + app.page, 15, 19, this.cameraInfoPaint);
			
			// Composited last, so icons, labels, callout and crosshair in the offscreen bitmap
			// cover anything drawn straight onto canvas, the radar and header included.
			canvas.drawBitmap(offscreenBitmap, 0, 0, null);
		}
	}
	
	/**
	 * Accelerometer events update pitch and roll only; magnetic events derive the heading from
	 * those angles and request a redraw, so the heading uses whichever accelerometer reading came
	 * last.
	 */
	@Override
	public void onSensorChanged(int sensor, float[] values) {

        // Both branches write the shared filter buffer and camera fields while holding this view's
        // lock.
        synchronized (this) {
            
            if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
                // Offset 0 puts the three accelerometer values in slots 0 to 2, which the next
                // lines read.
                LowPassFilter.smoothOrReset(accelAlpha, filteredSensorValues, 0, values, 3, 3, accelResetThreshold);
            	
            	camera.accelX = filteredSensorValues[0];
            	camera.accelY = filteredSensorValues[1];
            	camera.accelZ = filteredSensorValues[2];
            	
            	// Resting flat with gravity along y, (0, 9.81, 0), gives pitch 90.
            	double planeDevice = Math.sqrt(camera.accelX * camera.accelX + camera.accelZ * camera.accelZ);
            	
                camera.pitch = (float)Math.toDegrees(Math.atan2(camera.accelY, planeDevice));
            	// Held with gravity along -z, (0, 0, -9.81), both angles are 0: pitch is atan2(0,
            	// 9.81) and roll is atan2(0, 9.81).
            	camera.roll = (float)Math.toDegrees(Math.atan2(camera.accelX, -camera.accelZ));
            } else if (sensor == SensorManager.SENSOR_MAGNETIC_FIELD){
                // Same smoothing factor as the accelerometer, but the reset threshold is magResetThreshold
                // instead of accelResetThreshold.
                LowPassFilter.smoothOrReset(accelAlpha, filteredSensorValues, 3, values, 3, 3, magResetThreshold);
                
            	camera.magX = filteredSensorValues[3];
            	camera.magY = filteredSensorValues[4];
            	// In the default axis mapping the z component is negated.
            	camera.magZ = -filteredSensorValues[5];
            	
            	// On legacyDevice the axes are remapped: magX takes y, magY takes -x, magZ
            	// takes z. This overwrites the assignments just above.
            	if (camera.legacyDevice){
                	camera.magX = filteredSensorValues[4];
                	camera.magY = -filteredSensorValues[3];
                	camera.magZ = filteredSensorValues[5];
            	}
            	
            	// The heading slot is 0, so only the accelerometer's pitch and roll shape this
            	// matrix and the heading computed below does not feed back into its own input.
            	rotationHelper.rotateInverse(rotationMatrix,0,0.0f, (float) camera.pitch, (float) camera.roll);
            	
            	// Slot 3 is never written, so it stays 0 and multiplyMV applies only the matrix's
            	// upper-left 3x3 part, keeping any translation out of the result.
            	orientationVector[0] = camera.magX;
            	orientationVector[1] = camera.magY;
            	orientationVector[2] = camera.magZ;
            	
            	Matrix.multiplyMV(orientationVector, 4, rotationMatrix, 0, orientationVector, 0); // [0],[1],[2]: magnetic vector, [4],[5],[6]: rotated vector
            	
            	orientX = orientationVector[4];
            	orientY = orientationVector[5];
            	orientZ = orientationVector[6];
            	
            	// atan2 yields -180 to 180 degrees, so adding 180 gives 0 to 360.
            	double rawCompScaled = Math.toDegrees(Math.atan2(orientX, orientY)) + 180;
                
                // With declination 0, orientX 1 and orientY 0 give atan2 90, raw 270 and heading
                // -270, wrapped below to 90; orientX 0 and orientY 1 give raw 180 and heading 180
                // after wrapping.
                camera.heading = -rawCompScaled + SearchHelper.magneticDeclination;
                
                // keep the heading within [0, 360)
                if (camera.heading >= 360){
                	// One adjustment each way is enough while the value stays within one turn of
                	// the range.
                	camera.heading -= 360;
                }
                
                if (camera.heading < 0){
                	camera.heading += 360;
                }

                // Only magnetic updates request a redraw; accelerometer events change pitch and
                // roll without one.
                invalidate();
            }

        }
        
    }
	 
	  
}
