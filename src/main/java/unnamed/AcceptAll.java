/*
 * Matcher that accepts every object and every other matcher, null included.
 */
package unnamed;

import annotations.Nullable;

class AcceptAll implements Matcher2 {
    @Override
    public boolean accepts(@Nullable Object o) {
        return true;
    }

    @Override
    public boolean acceptsMatcher(@Nullable Matcher2 q) {
        return true;
    }
}
