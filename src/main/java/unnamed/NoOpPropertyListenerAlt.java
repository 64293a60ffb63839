/*
 * A second listener of the same form: it stores the given ThemeController and does nothing when a
 * property changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class NoOpPropertyListenerAlt implements PropertyChangeListener {
  final ThemeController themeController;

  NoOpPropertyListenerAlt(ThemeController themeController) {
    this.themeController = themeController;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

  }
}
