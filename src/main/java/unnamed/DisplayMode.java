/*
 * Fixed mode objects, each built from an integer code passed to the IdRegistryEntry constructor.
 */
package unnamed;

public class DisplayMode extends IdRegistryEntry {
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	public static final DisplayMode FIRST_INSTANCE = new DisplayMode(MODE_ZERO);
	public static final DisplayMode SECOND_INSTANCE = new DisplayMode(MODE_ONE);

	/**
	 * Private, so only the constants here create instances.
	 */
	private DisplayMode(int mode) {
		super(mode);
	}
}
