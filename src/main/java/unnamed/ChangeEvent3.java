package unnamed;

import java.util.EventObject;

/** A change that a view reports to the application's change listeners: its subject and a detail. */
public class ChangeEvent3 extends EventObject {

	private static final long serialVersionUID = 1L;

	public ChangeEvent3(Object subject, Object detail) {
		super(subject);
	}
}
