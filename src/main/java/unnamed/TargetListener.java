package unnamed;

import java.util.EventListener;

/**
 * Told when a docking title or dockable becomes the target of the title factory's views.
 */
public interface TargetListener extends EventListener {

	void targetChanged(DockTarget target);
}
