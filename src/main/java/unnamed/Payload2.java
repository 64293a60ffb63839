package unnamed;

/**
 * An object carried as user data or as an element's payload. A wrapper gives the object it wraps.
 */
public interface Payload2 {

	/**
	 * @return the wrapped payload; a payload that wraps nothing is its own inner payload
	 */
	default Payload2 getInner() {
		return this;
	}
}
