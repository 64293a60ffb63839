package unnamed;

/**
 * Tells which objects, and which other matchers, a matcher lets through.
 */
public interface Matcher2 {

	boolean accepts(Object o);

	/** Whether everything the other matcher accepts, this one accepts too. */
	boolean acceptsMatcher(Matcher2 other);
}
