/*
 * Draws the application's results over the map on each draw call. Every item in getResults is
 * projected to pixels and stamped with them; those inside the canvas get a category icon or, for
 * the current location, a haloed label. Those on-canvas items are collected into a fresh list
 * passed to setNearbyList. When the selected placemark is visible, either up to ten filtered items
 * are drawn as labels on an arc around it, or drawCallout draws an info box and reports its bounds
 * to the application. Menu items 0 and 3 are toggled along the way.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPMap;
import com.beltanex.lp.sydney.en.R;

import java.util.ArrayList;
import java.util.Collections;

public class MapOverlay extends Overlay {
    final LPMap map;
    Paint orangePaint = new Paint();
    Paint bluePaint = new Paint();
    Paint outlinePaint = new Paint();
    Paint whiteTextPaint = new Paint();
    Paint titlePaint = new Paint();
    Paint labelPaint = new Paint();
    Paint valuePaint = new Paint();
    Paint calloutFillPaint = new Paint();
    Paint calloutShadowPaint = new Paint();
    Paint haloPaint = new Paint();
    Paint shadowPaint = new Paint();
    Paint iconPaint = new Paint();
    Paint selectedPaint = new Paint();
    Paint selectedGlowPaint = new Paint();
    Typeface typeface;
    /**
     * Tail size in drawCallout: the filled tail rises this many pixels from (x, y - 30) to the box
     * bottom and spreads as far to each side.
     */
    final int markerRadius;
    /**
     * Shift of the callout shadow: its path is drawn this many pixels right of and below the
     * filled shape.
     */
    final int markerOffset;
    /**
     * One RectF is refilled on every callout draw and passed to LPApplication.setBounds rather
     * than allocating one per frame.
     */
    private RectF hitRect;

    public MapOverlay(LPMap paramLPMap) {
        this.map = paramLPMap;
        this.typeface = Typeface.createFromAsset(paramLPMap.getAssets(), "fonts/Helvetica.ttf");
        this.markerRadius = 19;
        this.markerOffset = 5;
        this.hitRect = new RectF();
        // Must come after the typeface assignment, since initPaints derives the bold and normal
        // text faces from it.
        initPaints();
    }

    /**
     * Returns null as is; a string of length n or more keeps its first n chars plus an ellipsis,
     * so with n = 24 a 24-char title grows to 27 chars while a 23-char one is unchanged.
     */
    private String ellipsize(String source, int n) {
        if ((source != null) && (source.length() >= n)) {
            source = source.substring(0, n) + "...";
        }
        return source;
    }

    private void initPaints() {
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setARGB(255, 113, 105, 252);
        this.selectedGlowPaint.setAntiAlias(true);
        this.selectedGlowPaint.setARGB(70, 113, 105, 252);
        this.iconPaint.setAntiAlias(true);
        this.iconPaint.setARGB(230, 113, 105, 252);
        this.orangePaint.setARGB(80, 255, 147, 9);
        this.bluePaint.setARGB(80, 58, 157, 255);
        this.outlinePaint.setARGB(140, 111, 111, 111);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.whiteTextPaint.setARGB(255, 255, 255, 255);
        this.whiteTextPaint.setAntiAlias(true);
        this.whiteTextPaint.setTypeface(Typeface.create(this.typeface, Typeface.BOLD));
        this.titlePaint.setARGB(255, 51, 51, 51);
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setTypeface(Typeface.create(this.typeface, Typeface.BOLD));
        this.titlePaint.setTextSize(14.0F);
        this.titlePaint.setFakeBoldText(true);
        this.labelPaint.setARGB(255, 51, 51, 51);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTypeface(Typeface.create(this.typeface, Typeface.NORMAL));
        this.labelPaint.setTextSize(12.0F);
        this.valuePaint.setARGB(255, 153, 153, 153);
        this.valuePaint.setAntiAlias(true);
        this.valuePaint.setTypeface(Typeface.create(this.typeface, Typeface.NORMAL));
        this.valuePaint.setTextSize(12.0F);
        this.calloutFillPaint.setARGB(255, 255, 255, 255);
        this.calloutFillPaint.setAntiAlias(true);
        this.calloutShadowPaint.setARGB(255, 226, 227, 229);
        this.calloutShadowPaint.setAntiAlias(true);
        this.calloutShadowPaint.setShadowLayer(10.0F, 5.0F, 5.0F, 0);
        this.calloutShadowPaint.setStyle(Paint.Style.STROKE);
        // haloPaint is a 4 px black stroke drawn just before whiteTextPaint at the same spot,
        // outlining the white text or line; neither sets a text size, so both share the default
        // and line up.
        this.haloPaint.setColor(Color.BLACK);
        this.haloPaint.setUnderlineText(false);
        this.haloPaint.setStrikeThruText(false);
        this.haloPaint.setStyle(Paint.Style.STROKE);
        this.haloPaint.setStrokeWidth(4.0F);
        this.haloPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.haloPaint.setStrokeJoin(Paint.Join.ROUND);
        this.haloPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.haloPaint.setAntiAlias(true);
        this.haloPaint.setTypeface(Typeface.create(this.typeface, Typeface.NORMAL));
        this.shadowPaint.setARGB(20, 111, 111, 111);
        this.shadowPaint.setAntiAlias(true);
    }

    /**
     * calloutRight is the x offset of the box's right edge from the point.
     * With 226, 93 and 130, the box spans x - 96 to x + 130 and y - 142 to y - 49.
     */
    private void drawCallout(Point point, Canvas canvas, int calloutWidth, int calloutHeight, int calloutRight, MapItem mapItem, String distanceUnit) {
        // With markerRadius 19 and markerOffset 5 this gives 24 and 44, placing the shadow's tail
        // ends and box 5 px right of and 5 px below the fill path, whose bar sits at y - 49; both
        // share the tip at (x, y - 30).
        int width = this.markerRadius + this.markerOffset;
        int height = 25 + this.markerRadius;

        // Shadow of the callout, drawn slightly offset
        Path path = new Path();
        path.moveTo((float) point.x, (float)(point.y - 30));
        path.lineTo((float)(point.x + width), (float)(point.y - height));
        path.lineTo((float)(point.x + calloutRight + this.markerOffset), (float)(point.y - height));
        path.lineTo((float)(point.x + calloutRight + this.markerOffset), (float)(point.y - height - calloutHeight));
        path.lineTo((float)(point.x + calloutRight - calloutWidth + this.markerOffset), (float)(point.y - height - calloutHeight));
        path.lineTo((float)(point.x + calloutRight - calloutWidth + this.markerOffset), (float)(point.y - height));
        path.lineTo((float)(point.x - this.markerRadius + this.markerOffset), (float)(point.y - height));
        path.lineTo((float) point.x, (float)(point.y - 30));
        canvas.drawPath(path, this.shadowPaint);

        Path localPath2 = new Path();
        localPath2.moveTo(point.x, point.y - 30);
        localPath2.lineTo(point.x + this.markerRadius, point.y - 30 - this.markerRadius);
        localPath2.lineTo(point.x + calloutRight, point.y - 30 - this.markerRadius);
        localPath2.lineTo(point.x + calloutRight, point.y - 30 - this.markerRadius - calloutHeight);
        localPath2.lineTo(point.x + calloutRight - calloutWidth, point.y - 30 - this.markerRadius - calloutHeight);
        localPath2.lineTo(point.x + calloutRight - calloutWidth, point.y - 30 - this.markerRadius);
        localPath2.lineTo(point.x - this.markerRadius, point.y - 30 - this.markerRadius);
        localPath2.lineTo(point.x, point.y - 30);
        canvas.drawPath(localPath2, this.calloutFillPaint);

        canvas.drawPath(localPath2, this.calloutShadowPaint);

        LPApplication localLPApplication = (LPApplication) this.map.getApplication();
        // hitRect comes from the arguments, not the drawn path: with 226, 93 and 130 it spans x -
        // 113 to x + 65 and y - 93 to y; with 150, 35 and 90 it spans x - 75 to x + 45 and y - 35
        // to y.
        this.hitRect.set(point.x - calloutWidth / 2, point.y - calloutHeight, point.x + calloutRight / 2, point.y);
        localLPApplication.setBounds(this.hitRect);
      
        // getTitle must be non-null, since equals is called on it. With 226, 93 and 130 the title
        // baseline is y - 122, and the rows below sit at y - 102, y - 84 and y - 66, 10 px inside
        // the left edge.
        if (mapItem.getTitle().equals("Current Location"))
                canvas.drawText(this.map.getString(R.string.youarehere), point.x + calloutRight - calloutWidth + 10, point.y - 30 - this.markerRadius - calloutHeight + 20, this.titlePaint);
        else
            canvas.drawText(ellipsize(mapItem.getTitle(), 24), point.x + calloutRight - calloutWidth + 10, point.y - 30 - this.markerRadius - calloutHeight + 20, this.titlePaint);
            
        if(!mapItem.getTitle().equals("Current Location")) {
            canvas.drawText("Distance: ", point.x + calloutRight - calloutWidth + 10, point.y - 30 - this.markerRadius - calloutHeight + 40, this.labelPaint);
            // Each value starts 5 px past its label's measured width, since labels begin at +10
            // and values at +15 plus that width; distance is cut at 20 chars, address and hours at
            // 18.
            canvas.drawText(ellipsize(mapItem.formatDistance(distanceUnit), 20),
                            point.x + calloutRight - calloutWidth + 15 + this.labelPaint.measureText("Distance: ", 0, "Distance: ".length()),
                            point.y - 30 - this.markerRadius - calloutHeight + 40, this.valuePaint);
            canvas.drawText("Address: ", point.x + calloutRight - calloutWidth + 10, point.y - 30 - this.markerRadius - calloutHeight + 58, this.labelPaint);
            canvas.drawText(ellipsize(mapItem.getAddressText(), 18), point.x + calloutRight - calloutWidth + 15 + this.labelPaint.measureText("Address: ", 0, "Address: ".length()), point.y - 30 - this.markerRadius - calloutHeight + 58, this.valuePaint);
            canvas.drawText("Hours: ", point.x + calloutRight - calloutWidth + 10, point.y - 30 - this.markerRadius - calloutHeight + 76, this.labelPaint);
            canvas.drawText(ellipsize(mapItem.getHours(), 18), point.x + calloutRight - calloutWidth + 15 + this.labelPaint.measureText("Hours: ", 0, "Hours: ".length()), point.y - 30 - this.markerRadius - calloutHeight + 76, this.valuePaint);
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        LPApplication localLPApplication = (LPApplication) this.map.getApplication();
        ArrayList localArrayList = localLPApplication.getResults();
        ArrayList localArrayList2 = new ArrayList();
        // A fresh list is handed to setNearbyList before the loop, which then adds each on-screen
        // item to it.
        localLPApplication.setNearbyList(localArrayList2);
        String distanceUnit = null;
        // Null or "Miles" selects the " mi." suffix, any other unit " km"; the suffix goes to
        // formatDistance and the arc labels, while the current-location label gets the raw
        // distanceUnit.
        if ((localLPApplication.distanceUnit != null) && (!localLPApplication.distanceUnit.equals("Miles"))) {
            distanceUnit = " km";
        } else {
            distanceUnit = " mi.";
        }
        Point target = new Point();
        Point you = null;
        MapItem mapItem = null;
        // Walks the results last to first, so earlier items are drawn over later ones and enter
        // the nearby list in reverse order.
        for (int i = -1 + localArrayList.size(); i >= 0; i--) {
            MapItem localMapItem2 = (MapItem) localArrayList.get(i);
            Projection localProjection = mapView.getProjection();
            Point localPoint1 = new Point();
            if (localMapItem2.isCurrentLocation()) {
                localProjection.toPixels(localLPApplication.center, localPoint1);
            } else {
                localProjection.toPixels(new GeoPoint(localMapItem2.getLatitudeE6(), localMapItem2.getLongitudeE6()), localPoint1);
            }
            // Pixel positions are stored before the visibility test, so off-canvas items still get
            // them; Y is lifted 20 px, and these points later anchor the arc's leader lines.
            localMapItem2.setPixelX(localPoint1.x);
            localMapItem2.setPixelY(localPoint1.y - 20);
            // Edges count as visible: x from 0 to the canvas width and y from 0 to its height,
            // inclusive; skipped items neither join the nearby list nor can become the selected
            // placemark.
            if ((localPoint1.x < 0) || (localPoint1.x > canvas.getWidth()) || (localPoint1.y < 0) || (localPoint1.y > canvas.getHeight())){
                continue;
            } else {

                if (localMapItem2.isCurrentLocation()) {
                    you = new Point(localPoint1.x, localPoint1.y);
                    if (localLPApplication.isAddressSearchActive()) {
                        canvas.drawText(localMapItem2.formatWithSnippet(localLPApplication.distanceUnit), localPoint1.x + 8, localPoint1.y + this.whiteTextPaint.getTextSize() / 2.0F - 1.0F, this.haloPaint);
                        canvas.drawText(localMapItem2.formatWithSnippet(localLPApplication.distanceUnit), localPoint1.x + 8, localPoint1.y + this.whiteTextPaint.getTextSize() / 2.0F - 1.0F, this.whiteTextPaint);
                    } else {
                        String str = this.map.getString(R.string.youarehere);
                        canvas.drawText(str, localPoint1.x + 8, localPoint1.y + this.whiteTextPaint.getTextSize() / 2.0F - 1.0F, this.haloPaint);
                        canvas.drawText(str, localPoint1.x + 8, localPoint1.y + this.whiteTextPaint.getTextSize() / 2.0F - 1.0F, this.whiteTextPaint);
                    }
                    // Only item 0 is null-checked, so item 3 must exist whenever item 0 does; this
                    // disabling is undone below when a non-current placemark is selected without a
                    // filter.
                    if (LPMap.getMenu(this.map) != null) {
                        if (LPMap.getMenu(this.map).findItem(0) != null) {
                            LPMap.getMenu(this.map).findItem(0).setEnabled(false);
                            LPMap.getMenu(this.map).findItem(3).setEnabled(true);
                        }
                    }
                } else {
                    // getCategory picks the icon; null or any unknown value falls back to the see
                    // icon.
                    String iconName = localMapItem2.getCategory();
                    if (iconName == null) {
                        canvas.drawBitmap(LPMap.getSeeIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    } else if (iconName.equals("drink")) {
                        canvas.drawBitmap(LPMap.getDrinkIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    } else if (iconName.equals("eat")) {
                        canvas.drawBitmap(LPMap.getEatIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    } else if (iconName.equals("shop")) {
                        canvas.drawBitmap(LPMap.getShopIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    } else if (iconName.equals("sleep")) {
                        canvas.drawBitmap(LPMap.getSleepIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    } else if (iconName.equals("play")) {
                        canvas.drawBitmap(LPMap.getPlayIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    } else {
                        canvas.drawBitmap(LPMap.getSeeIcon(this.map), localPoint1.x - 10, localPoint1.y - 30, this.iconPaint);
                    }
                }

                localArrayList2.add(localMapItem2);
                // Matched by reference, not equals; only a visible placemark sets mapItem and
                // target, so target's default point is never read.
                if (localMapItem2 == localLPApplication.getPlacemark()) {
                    mapItem = localMapItem2;
                    target = localPoint1;
                }

            }
        }

        if (mapItem != null) {
            ArrayList filtered = localLPApplication.getFilteredResults();
            if (filtered != null) {
                // More than ten filtered items are refused: a toast is shown and the filter
                // cleared, so no arc is drawn this frame and the next draw takes the callout
                // branch.
                if (filtered.size() > 10)
                {
                    Toast.makeText(this.map, "Too many points of interest have been selected. Please use the zoom function to scale up your map view.", Toast.LENGTH_SHORT).show();
                    localLPApplication.setFilteredResults(null);
                } else {
                    // Sorted by MapItem's own compareTo, which fixes the labels' top-to-bottom
                    // order.
                    Collections.sort(filtered);

                    int bottomMargin = 150;
                    if (canvas.getHeight() > canvas.getWidth()) {
                        bottomMargin = 220;
                    }

                    // Labels are laid out on an arc around the selected point
                    int plotSize = filtered.size();
                    // An empty filtered list would make this integer division throw
                    // ArithmeticException. For an 800 px tall portrait canvas and 5 labels,
                    // paddingY is (800 - 220) / 5 = 116 and radius is 4 * 116 / 2 = 232.
                    int paddingY = (canvas.getHeight() - bottomMargin) / plotSize;
                    if (paddingY < 20) {
                        paddingY = 20;
                    }
                    int radius = (plotSize - 1) * paddingY / 2;

                    int curY = target.y - radius;
                    for (int i = 0; i < plotSize; i++) {
                        // Labels follow the right half of a circle around the placemark, shifted
                        // 50 px left: with radius 232 and step 116 the x offsets are -50, 150,
                        // 182, 150, -50. If (plotSize - 1) * paddingY is odd, the last square root
                        // is of a negative number, and the int cast turns the resulting NaN into
                        // 0.
                        int curX = target.x + (int)Math.sqrt(radius * radius - (curY - target.y) * (curY - target.y)) - 50;
                        MapItem item = (MapItem)filtered.get(i);

                        canvas.drawLine(item.getPixelX(), item.getPixelY(), curX, curY - this.whiteTextPaint.getTextSize() / 2.0F, haloPaint);
                        canvas.drawLine(item.getPixelX(), item.getPixelY(), curX, curY - this.whiteTextPaint.getTextSize() / 2.0F, whiteTextPaint);
                        String title;
                        // A distance above -1 is appended with the unit suffix, so distance 1.5 in
                        // km gives "Title (1.5 km)"; otherwise only the title is shown.
                        if (item.distance > -1.0)
                                title = item.getTitle() + " (" + item.distance + distanceUnit + ")";
                        else {
                            title = item.getTitle();
                        }

                        // Stores the label's box on the item: from curX to curX plus the text
                        // width, and from a text height plus 5 px above the baseline to 5 px below
                        // it.
                        item.setBounds(new RectF(curX, curY - this.whiteTextPaint.getTextSize() - 5.0F, (int) (curX + this.whiteTextPaint.measureText(title, 0, title.length())), curY + 5));
                        canvas.drawText(title, curX, curY, haloPaint);
                        canvas.drawText(title, curX, curY, this.whiteTextPaint);
                        curY += paddingY;
                    }
                }
            } else {
            	// Without a filter, a selected placemark other than the current location
            	// re-enables items 0 and 3, overriding the disabling done in the loop.
            	if (!mapItem.isCurrentLocation()) {
            		if ((LPMap.getMenu(this.map) != null) && (LPMap.getMenu(this.map).findItem(0) != null)) {
            			LPMap.getMenu(this.map).findItem(0).setEnabled(true);
            			LPMap.getMenu(this.map).findItem(3).setEnabled(true);
            		}
            	}
            	// Drawn after all other icons so it stays on top; the filtered branch draws no
            	// here icon at all.
            	if (you != null)
            		canvas.drawBitmap(LPMap.getHereIcon(this.map), you.x - 16, you.y - 28, this.selectedPaint);
            	// Callouts wait for isInitialized; the current location gets a 150 by 35 box with
            	// only its title, other items the 226 by 93 box with distance, address and hours.
            	if (localLPApplication.isInitialized()) {
            		if (mapItem.getTitle().equals("Current Location"))
            			drawCallout(target, canvas, 150, 35, 90, mapItem, distanceUnit);
                    else
                        drawCallout(target, canvas, 226, 93, 130, mapItem, distanceUnit);
                }
            }
        } else if (you != null) {
            canvas.drawBitmap(LPMap.getHereIcon(this.map), you.x - 16, you.y - 28, this.selectedPaint);
        }
    }
}
