/*
 * Visitable node: accept hands itself to the visitor's visit method.
 */
package unnamed;

import annotations.NonNull;

public interface Visitable {

    Query getNode();

    default void accept(@NonNull AppContext2 visitor) {
        visitor.visit(this);
    }
}
