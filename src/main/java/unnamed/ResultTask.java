package unnamed;

import java.util.List;

/**
 * The items whose values one run of a computation works out.
 */
public class ResultTask {
	private final List<Sized> items;

	public ResultTask(List<Sized> items) {
		this.items = items;
	}

	public List<Sized> getItems() {
		return items;
	}
}
