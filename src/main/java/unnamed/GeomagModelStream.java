package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/** GEOMAG 
 Geomagnetic Field Model I/O Package Class.

  Reads in a model from an inputStream passed 
  in setInputStream().

*/

public class GeomagModelStream extends GeomagModel {
    //---------------------------------------------------
    // Instance fields
    InputStream inputStream = null;

    //---------------------------------------------------
    // Constructors

    public GeomagModelStream (String path) {
	super (path);
    }

    /**
     * validOpen ignores file names, so the model comes from the stream given to setInputStream.
     */
    public GeomagModelStream() {
	// Call the super class constructor with a dummy path
	super ("C:\\Program Files\\GEOMAG\\Models\\");
    }


    /** set the inputStream from which to load a supported model 
	@param in InputStream from which to read the model
    */
    public void setInputStream (InputStream in) {
	inputStream = in;
    }

    /** return a reference the inputStream object
	@return a reference to this objects model inputStream
    */
    public InputStream getInputStream () {
	return inputStream;
    }

    /**
     * Always true, since no file has to be found before reading.
     */
    public boolean isReady() {
	return true;
    }

    //---------------------------------------------------
    // "private" methods

    /** validOpen (private to parent class GeomagModel)
	<p> Opens a reader on the model inputStream; the file name is ignored
	@return true if the reader was created
	@return false if failure
    */
    @Override
    boolean validOpen (String fileName) {
	try {
	    // setInputStream must be called first. The reader wraps the caller's stream, uses the
	    // platform default charset and is not closed here.
	    reader = new BufferedReader(new InputStreamReader (inputStream));
	} catch (Exception e) {
	    valid = false;
	    errorMessage = "geomagModelInputStream: failed creating BufferedReader";
	    return false;
	}

	return true;
    }

}
