/*
 * Adds to GeomagFiles a local model directory path and a true flag.
 */
package unnamed;

public interface ModelPathConstants extends GeomagFiles {
    public static final boolean LOCAL_MODELS_ENABLED = true;
    public static final String MODEL_PATH = "C:\\Program Files\\GEOMAG\\Models\\";
}
