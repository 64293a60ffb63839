package unnamed;

import java.util.EventObject;

/**
 * The change of a {@link UnitValuePanel}'s value, handed to its {@link ValueListener}s.
 */
public class ValueChangeHandler extends EventObject {

	private static final long serialVersionUID = 1L;

	public ValueChangeHandler(UnitValuePanel panel) {
		super(panel);
	}
}
