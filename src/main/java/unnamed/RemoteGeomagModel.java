package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Retrieves model information from a remote resource.
 * @see GeomagModel
 */
public class RemoteGeomagModel extends GeomagModel {

  /**
   * Constructor.
   * @param urlSite base URL with a configured location
   * for reading info files.
   */
  public RemoteGeomagModel(String urlSite) {
    super(urlSite);
  }

  public boolean isLocal() {
    return false;
  }

  @Override
  boolean openReader(String infoFile) {
    try {
      // infoFile is appended directly to baseUrl, so baseUrl must end with a separator. The stream
      // opens here with the platform default charset; failures mark the model invalid.
      URL url = new URL(baseUrl + infoFile);
      reader = new BufferedReader(new InputStreamReader(url.openStream()));
    }
    catch (MalformedURLException e) {
      valid = false;
      errorMessage = "geomagModelRemote: Malformed URL";
      return false;
    }
    catch (IOException e) {
      valid = false;
      errorMessage = "geomagModelRemote: IO Exception";
      return false;
    }
    return true;
  }

}
