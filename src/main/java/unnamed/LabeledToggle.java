/*
 * Contract for items exposing an enabled state and a text label.
 */
package unnamed;

public interface LabeledToggle {
	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;

	public boolean isEnabled();

	public String getLabel();
}
