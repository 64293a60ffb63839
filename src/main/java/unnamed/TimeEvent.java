package unnamed;

import java.util.EventObject;
import java.util.Map;

/**
 * An event of a project or of its timeline, with the values it carries by name.
 */
public class TimeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Map<String, ?> values;

	public TimeEvent(Object source, Map<String, ?> values) {
		super(source);
		this.values = values;
	}

	public Object get(String key) {
		return values.get(key);
	}
}
