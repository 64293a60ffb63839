package unnamed;

/** A coordinate format by name, of a kind, with its owner and the format it derives from (null for none). */
public class FormatType implements FileFormat {
	private final Owner owner;
	private final FormatType base;
	private final FormatKind kind;
	private final String name;
	private final String description;

	public FormatType(Owner owner, FormatType base, FormatKind kind, String name, String description) {
		this.owner = owner;
		this.base = base;
		this.kind = kind;
		this.name = name;
		this.description = description;
	}

	@Override
	public Owner getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return description == null ? name : name + " (" + description + ")";
	}
}
