/*
 * Two integer constants, 0 and 1, for an idle and a running state.
 */
package unnamed;

public interface StateConstants {

	int STATE_IDLE				= 0;
	int STATE_RUNNING			= 1;

}
