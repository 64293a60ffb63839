/*
 * Accepts a child only when it is an Attachment whose matches call succeeds for the query given at
 * construction; it rejects anything else.
 */
package unnamed;

import java.util.function.Predicate;

class ObjectFilter implements Predicate<Child> {
	final SpatialView owner;
	private final Query target;

	ObjectFilter(SpatialView owner, Query target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public boolean test(Child t) {
		if (t instanceof Attachment && ((Attachment) t).matches(this.target))
			return true;
		return false;
	}

}
