package unnamed;

/** A chain of filter rules: a row passes the chain when it passes one of them. */
public class RuleNode {

	private final FilterValues rule;
	private RuleNode next;

	public RuleNode(FilterValues rule) {
		this.rule = rule;
	}

	/** Joins {@code node} after this rule. */
	public void link(RuleNode node, LogicOperator operator) {
		next = node;
	}

	public boolean matches(String value) {
		return rule.matches(value) || (next != null && next.matches(value));
	}
}
