package unnamed;

/** How a filter rule joins the next one. */
public enum LogicOperator {
	/** A row passes if it passes this rule or the next. */
	L_OR
}
