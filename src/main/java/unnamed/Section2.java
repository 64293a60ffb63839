package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A section of a group of the project: the categories filed in it. */
public class Section2 {

	private final String name;
	private final List<Category> categories = new ArrayList<>();
	private final boolean enabled = true;

	public Section2(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<Category> getCategories() {
		return categories;
	}

	@Override
	public String toString() {
		return name;
	}
}
