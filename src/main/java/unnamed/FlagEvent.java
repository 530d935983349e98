/*
 * Event carrying a source and one boolean flag; the one-argument constructor leaves the flag
 * false.
 */
package unnamed;

import java.util.EventObject;

public class FlagEvent extends EventObject {
	boolean flag = false;

	public FlagEvent(Object source) {
		super(source);
	}

	public FlagEvent(Object source, boolean flag) {
		super(source);
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}
}
