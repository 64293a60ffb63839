package unnamed;

import java.util.EventObject;

/**
 * Asks the registered {@link RefreshListener}s to read their data again.
 */
public class RefreshEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public RefreshEvent(Object source) {
		super(source);
	}
}
