package unnamed;

/** What a render batch draws for one element; its user data is the element. */
public class Record {

	private final Object userData;

	public Record(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}
}
