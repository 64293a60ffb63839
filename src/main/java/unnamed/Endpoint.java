package unnamed;

/** An end of a link: a named point of a node. */
public class Endpoint {

	private final BaseNode owner;
	private final String name;

	public Endpoint(BaseNode owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public BaseNode getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}
}
