/*
 * Adds to GeomagFiles a remote model base URL and a false flag.
 */
package unnamed;

public interface ModelUrlConstants extends GeomagFiles {
    public static final boolean MODELS_PREFETCHED = false;
    public static final String MODEL_URL = "http://www.models.example/geomag/Models/";
}
