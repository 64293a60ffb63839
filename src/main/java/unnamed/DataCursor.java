package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The cases of the main model that a cursor stands on.
 */
public class DataCursor {

	private final Set<Object> cases = new LinkedHashSet<>();

	/**
	 * @param replace drop the cases the cursor stood on before
	 */
	public synchronized void apply(Set<?> set, boolean replace) {
		if (replace) {
			cases.clear();
		}
		cases.addAll(set);
	}
}
