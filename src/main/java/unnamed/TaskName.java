package unnamed;

/** The name of a task that the program runs on its own thread (a shutdown task). */
public record TaskName(String name) {

	@Override
	public String toString() {
		return name;
	}
}
