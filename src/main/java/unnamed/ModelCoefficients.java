/*
 * Stores a primary and a secondary double for each of eight CompassKey indexes, read through
 * getValue and written through setValue.
 */
package unnamed;

public class ModelCoefficients {

    public static final int SLOT_PRIMARY = 0;
    public static final int SLOT_SECONDARY = 1;

    double[][] values;

    public ModelCoefficients() {
        this.values = new double[8][2];
    }

    public double getValue(CompassKey key, boolean secondary) {
        // Only reachable if package code sets values to null; reads then give NaN and writes
        // return false.
        if (this.values == null)
            return Double.NaN;

        // key.getIndex() must lie in 0 to 7 or the array access throws.
        return (secondary)?this.values[key.getIndex()][SLOT_SECONDARY]:this.values[key.getIndex()][SLOT_PRIMARY];
    }

    public boolean setValue(CompassKey key, boolean secondary, double value) {
        boolean result = false;
        if (this.values != null) {
            if (secondary)
                this.values[key.getIndex()][SLOT_SECONDARY] = value;
            else
                this.values[key.getIndex()][SLOT_PRIMARY] = value;
            result = true;
        }
        return result;
    }

}
