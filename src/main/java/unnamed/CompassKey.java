/*
 * A single registered constant whose id doubles as the row that GeomagModel passes to
 * ModelCoefficients.setValue; IdRegistryEntry would reject a second CompassKey with id 6.
 */
package unnamed;

/**
 * Key of the magnetic field element held in ModelCoefficients: the declination, in degrees east
 * of true north, at row 6. The private constructor prevents creating more.
 */
public class CompassKey extends IdRegistryEntry {
	/** Declination, positive east of true north. */
	static final public CompassKey DECLINATION		= new CompassKey(6);

	private CompassKey(int id) {
		super(id);
	}

	/**
	 * The row of ModelCoefficients this key selects, the same as the id.
	 */
	public int getIndex() {
		return getUniqueId();
	}
}
