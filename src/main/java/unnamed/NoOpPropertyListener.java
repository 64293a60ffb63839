/*
 * Property change listener that keeps a ThemeController reference and ignores every event.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class NoOpPropertyListener implements PropertyChangeListener {
final ThemeController themeController;

NoOpPropertyListener(ThemeController themeController) {
  this.themeController = themeController;
}

/**
 * Empty body: each event is accepted and dropped.
 */
@Override
public void propertyChange(PropertyChangeEvent evt) {
}
}
