package unnamed;

/**
 * A short text that names a step or an action: a progress step, a menu entry, or the
 * action that is run on every instance.
 */
public class Binding {
	private final String text;

	public Binding(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
