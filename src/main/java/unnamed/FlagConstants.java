/*
 * Two parallel sets of integer constants, each numbered 0, 1 and 2.
 */
package unnamed;

public interface FlagConstants {

	int FLAG_FIRST				= 0;
	int FLAG_SECOND				= 1;
	int FLAG_THIRD				= 2;
	
	int MODE_FIRST				= 0;
	int MODE_SECOND				= 1;
	int MODE_THIRD				= 2;

}
