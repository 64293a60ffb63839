package unnamed;

/**
 * A value outcome: a name with a number (the value of a tree node, see {@link Container2#getValue()}).
 */
public class Value extends NodeOutcome {

	private final int number;

	public Value(String name, int number) {
		super(name);
		this.number = number;
	}

	public int getNumber() {
		return this.number;
	}
}
