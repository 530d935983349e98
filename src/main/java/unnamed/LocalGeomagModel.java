package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Retrieves model information from a local input stream.
 * @see GeomagModel
 */
public class LocalGeomagModel extends GeomagModel {

  /** Input stream from which to read. */
  InputStream inputStream;

  /**
   * Constructor.  Uses default model file location.
   */
  public LocalGeomagModel() {
    // Default model directory on the local disk, passed to the superclass as the location.
    super("C:\\Program Files\\GEOMAG\\Models\\");
    inputStream = null;
  }

  /**
   * Constructor.
   * @param path model path to which the model name is appended
   */
  public LocalGeomagModel(String path) {
    super(path);
    inputStream = null;
  }

  /**
   * Point to an existing input stream.
   * @param inputStream input stream
   */
  public void setInputStream(InputStream inputStream) {
    this.inputStream = inputStream;
  }

  public boolean isLocal() {
    return true;
  }

  @Override
  boolean openReader(String fileName) {
    try {
      // The file name is not used; the reader wraps whatever stream setInputStream supplied, with
      // the platform default charset. Any failure marks the model invalid.
      this.reader = new BufferedReader(new InputStreamReader(inputStream));
    }
    catch (Exception e) {
      this.valid = false;
      this.errorMessage = "geomagModelLocal: failed creating " +
                          "BufferedReader";
      return false;
    }
    return true;
  }

}
