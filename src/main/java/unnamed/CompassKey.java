package unnamed;

/**
 * Keys of the eight magnetic field elements held in ModelCoefficients, with indices 0 to 7.
 * The primary value of a key is the element itself, the secondary value its yearly change.
 * Components and intensities are in nanotesla, angles in degrees (east and down positive).
 * The private constructor prevents creating more.
 */
public class CompassKey extends IdRegistryEntry {
	static final public int INDEX_X					= 0;
	static final public int INDEX_Y					= 1;
	static final public int INDEX_Z					= 2;
	static final public int INDEX_H					= 3;
	static final public int INDEX_F					= 4;
	static final public int INDEX_INCLINATION		= 5;
	static final public int INDEX_DECLINATION		= 6;
	static final public int INDEX_GRID_VARIATION	= 7;

	/** North component. */
	static final public CompassKey X				= new CompassKey(INDEX_X);
	/** East component. */
	static final public CompassKey Y				= new CompassKey(INDEX_Y);
	/** Downward component. */
	static final public CompassKey Z				= new CompassKey(INDEX_Z);
	/** Horizontal intensity. */
	static final public CompassKey H				= new CompassKey(INDEX_H);
	/** Total intensity. */
	static final public CompassKey F				= new CompassKey(INDEX_F);
	/** Inclination (dip), positive downward. */
	static final public CompassKey INCLINATION		= new CompassKey(INDEX_INCLINATION);
	/** Declination, positive east of true north. */
	static final public CompassKey DECLINATION		= new CompassKey(INDEX_DECLINATION);
	/** Grid variation, defined only at latitudes of 55 degrees and more, NaN elsewhere. */
	static final public CompassKey GRID_VARIATION	= new CompassKey(INDEX_GRID_VARIATION);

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
