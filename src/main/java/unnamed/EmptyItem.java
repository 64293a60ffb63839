package unnamed;

/**
 * An item without properties but its name, for the rows that stand in for hidden ones.
 */
public class EmptyItem implements Item2 {

	private final String name;

	public EmptyItem(String name) {
		this.name = name;
	}

	@Override
	public Object getProperty(PropertyId property) {
		return property == CoreFields.NAME ? name : null;
	}
}
