package unnamed;

import java.util.EventObject;

/**
 * Tells the path listeners that the path of a path panel changed; the source is the panel.
 */
public class ChangeEvent4 extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChangeEvent4(Object source) {
		super(source);
	}
}
