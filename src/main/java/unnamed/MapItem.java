/*
 * Data for one place shown on a map or in a list. It holds display text, a position kept as
 * latitudeE6 and longitudeE6 ints, a distance and score, and the pixel position where the item was
 * last placed on screen. Every text field starts as an empty string, so getters and formatters
 * return null only if a setter was given null. The pixel fields drive the screen-side methods:
 * contains tests visibility, distanceTo measures how near a tap is, and compareTo orders items top
 * to bottom by pixelY.
 */
package unnamed;

import android.graphics.RectF;

public class MapItem implements Comparable {

    private String title = "";
    private String snippet = "";

    private String address = "";
    private String link = "";
    private String language = "";
    private String website = "";
    private String category = "";
    private String addressText = "";
    private String poiWeb = "";
    private String hours = "";
    private String transportMode = "";
    private String telfaxText = "";

    public double distance;
    private int altitude;
    private int latitudeE6;
    public int[] components = new int[3];
    public int[] pointIndices;
    private int longitudeE6;
    private int docId;
    private int count;
    private int order;
    private double score;
    private RectF bounds;
    public int pixelX;
    public boolean flagged;
    public int pixelY;
    public float[] floatValues;

    public MapItem() {

    }

    public String getHours() {
        return hours;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setPixelX(int pixelX) {
        this.pixelX = pixelX;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    /**
     * Edges count as inside. With width 480, pixelX 480 passes and 481 fails, and any negative
     * coordinate fails.
     */
    public boolean contains(int width, int height) {
        return pixelX >= 0 && pixelX <= width && pixelY >= 0 && pixelY <= height;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPixelY(int pixelY) {
        this.pixelY = pixelY;
    }

    /**
     * Throws ClassCastException for anything that is not a MapItem. Items with equal pixelY
     * compare as 0.
     */
    public int compareTo(Object data) {
        return compareByY((MapItem)data);
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    public String getTelfaxText() {
        return telfaxText;
    }

    public void setLatitudeE6(int latitudeE6) {
        this.latitudeE6 = latitudeE6;
    }

    public void setTelfaxText(String telfaxText) {
        this.telfaxText = telfaxText;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Only doc id -1, the current location, counts; the default 0 does not.
     */
    public boolean isCurrentLocation() {
        return this.docId == -1;
    }
    
    public int getPixelX() {
        return pixelX;
    }

    /**
     * The distance text is added only when distance is above 0, so 0 or a negative value gives
     * just the snippet. The unit check is an exact, case-sensitive match on "Miles", unlike
     * formatDistance. Distance 1.5 with "Miles" gives "1.5 miles away. " followed by the snippet.
     */
    public String formatWithSnippet(String distanceUnit) {

        String result = "";
        if (distanceUnit.equals("Miles")) {
            result += distance > 0 ? distance + " miles away. " : "";
        } else {
            result += distance > 0 ? distance + " km away. " : "";
        }
        result += snippet;

        return result;
    }
    
    public void setCount(int count) {
        this.count = count;
    }

    public int getPixelY() {
        return pixelY;
    }

    /**
     * Gives the straight-line pixel distance, truncated to int. Any result beyond maxDistance
     * becomes Integer.MAX_VALUE, so it loses any comparison for the nearest item. For example, an
     * item at (100,100) and a tap at (103,104) give 5, but with maxDistance 4 they give
     * Integer.MAX_VALUE.
     */
    public int distanceTo(int x, int y, int maxDistance) {

        int a = Math.abs(pixelX - x);
        int b = Math.abs(pixelY - y);

        int dist;
        dist = ((int) Math.sqrt(a * a + b * b));

        if (dist > maxDistance) {
            dist = Integer.MAX_VALUE;
        }

        return dist;
    }

    /**
     * The unit matches on any "mi" substring in any case, so "Miles" and "MI" give miles and
     * anything else, such as "km", gives km. A distance of 0 or less gives an empty string.
     */
    public String formatDistance(String distanceUnit) {

        String result = "";

        if (distanceUnit.toLowerCase().indexOf("mi") > -1) {
            result = distance > 0 ? distance + " miles away. " : "";
        } else {
            result = distance > 0 ? distance + " km away. " : "";
        }

        return result;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    /**
     * Returns -1, 0 or 1 by pixelY alone. A null item throws NullPointerException, which is caught
     * here, so it compares as equal and gives 0.
     */
    public int compareByY(MapItem item) {
        int result = 0;

        try {
            result = pixelY < item.pixelY ? -1 : pixelY > item.pixelY ? 1 : 0;

        } catch (Exception ex) {
        }

        return result;
    }

    public String getAddress() {
        return address;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getCount() {
        return count;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getOrder() {
        return order;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getScore() {
        return score;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getLink() {
        return link;
    }

    public void setPoiWeb(String poiWeb) {
        this.poiWeb = poiWeb;
    }

    public int getDocId() {
        return docId;
    }

    public String getLanguage() {
        return language;
    }

    public int getAltitude() {
        return altitude;
    }

    public double getDistance() {
        return distance;
    }

    public RectF getBounds() {
        return bounds;
    }

    public String getWebsite() {
        return website;
    }

    public String toString() {
        return this.title;
    }

    public String getCategory() {
        return category;
    }

    public String getAddressText() {
        return addressText;
    }

    public String getPoiWeb() {
        return poiWeb;
    }
}
