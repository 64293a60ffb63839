/*
 * Tree node whose match test is an optional item predicate, labelled by an operator type.
 * Construction fixes parent, predicate and operator; matches then drives both the single-item
 * boolean outcome and the list built from this node and every ancestor. The format used by
 * toString is decoded once in the static block before any instance exists.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PredicateNode extends TreeNode2 {
    /**
     * Starts as accept-all, but each constructor overwrites it, possibly with null, which matches
     * also treats as accept-all.
     */
    protected @Nullable Predicate<Item2> predicate = n -> true;
    /**
     * Replaced in every constructor; the default only stands before the constructor body runs.
     */
    protected @NonNull Operator type = Operator.UNKNOWN;
    public static final Predicate<?> ALWAYS_TRUE;
    private static final String format;

    // Decodes the format string from its encoded form.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 75;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 78;
                    break;
            }
            // Each character is XORed with a key picked by its position modulo 7, combined with a
            // fixed constant.
            chars[pos] = (char) (chars[pos] ^ (20 ^ key));
            pos++;
        } while (pos < chars.length);
        format = new String(chars).intern();
        ALWAYS_TRUE = any -> true;
    }

    public PredicateNode() {
        // Gives a root node with no predicate, so every item matches, under the IF operator.
        this(null, null, Operator.IF);
    }

    public PredicateNode(@Nullable TreeNode2 parent, @Nullable Predicate<Item2> predicate, @Nullable String type) {
        this(parent, predicate, Operator.fromName(type));
    }

    public PredicateNode(@Nullable TreeNode2 parent, @Nullable Predicate<Item2> predicate, @NonNull Operator type
    ) {
        super(parent);
        this.predicate = predicate;
        this.type = type;
    }

    @Override
    public boolean matches(Item2 item) {
        // A null predicate means every item passes.
        return (predicate == null) ? true : predicate.test(item);
    }

    List<Predicate<Item2>> collectPredicates() {
        final List<Predicate<Item2>> list = new ArrayList<>();
        Settings.get();
        // Walks from this node up to the root, so the list runs from this node first to the root
        // last. Each entry calls that node's own matches override.
        for (TreeNode2 item = this; item != null; item = item.getParent()) list.add(item::matches);
        return list;
    }

    protected @Nullable Predicate<Item2> getPredicate() {
        return predicate;
    }

    protected void setPredicate(@Nullable Predicate<Item2> predicate) {
        this.predicate = predicate;
    }

    NodeOutcome toResult(@NonNull Item2 item) {
        final boolean flag = matches(item);
        // The outcome carries the text "true" or "false".
        return new BoolOutcome(Boolean.toString(flag));
    }

    @Override
    public String toString() {
        // Fills the decoded format with operator name, index and predicate, in that order.
        return String.format(format, type.name(), getIndex(), predicate);
    }

    @Override
    public PredicateNode newInstance() {
        // Returns a fresh default node; neither predicate nor operator is copied from this one.
        return PredicateNode.create();
    }

    public static PredicateNode create() {
        return new PredicateNode();
    }
}
