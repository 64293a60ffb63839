package unnamed;

import java.util.EventListener;

/**
 * Told when the value of a {@link UnitValuePanel} changes.
 */
public interface ValueListener extends EventListener {

	void handle(ValueChangeHandler event);
}
