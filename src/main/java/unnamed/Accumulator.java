package unnamed;

/**
 * A mutable count that lambdas and callees can add to.
 */
public class Accumulator {
	private int value;

	public Accumulator(long initial) {
		this.value = Math.toIntExact(initial);
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public int getValue() {
		return get();
	}

	public void setValue(int value) {
		set(value);
	}

	public void add(int amount) {
		value += amount;
	}

	public void increment() {
		add(1);
	}
}
