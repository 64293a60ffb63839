package unnamed;

/**
 * An entry of an item that may be switched off, so that the item's pose is no longer applied to it.
 */
public interface Keyed {

	boolean isEnabled();

	void setEnabled(boolean enabled);
}
