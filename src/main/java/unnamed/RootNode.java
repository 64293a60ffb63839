package unnamed;

/** What the root of a chooser tree stands for: nothing to choose. */
public class RootNode {

	@Override
	public String toString() {
		return "";
	}
}
