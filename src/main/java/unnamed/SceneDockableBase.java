package unnamed;

import java.util.HashMap;

/**
 * The values that a scene event carries to its listeners, by name.
 */
public class SceneDockableBase extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
