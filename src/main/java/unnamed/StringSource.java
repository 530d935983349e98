/*
 * GeomagModel whose data comes from an in-memory string. setSource wraps the text in a
 * BufferedReader stored in the parent's reader field, and isReady always reports true.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.StringReader;

public class StringSource extends GeomagModel {
    public StringSource() {
        super("");
    }

    public StringSource(String baseUrl) {
        super(baseUrl);
    }

    public boolean isReady() {
        return true;
    }

    boolean setSource(String model) {
        super.reader = new BufferedReader(new StringReader(model));
        return true;
    }
}
