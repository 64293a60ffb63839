/*
 * Placeholder strategy whose placeholders come only from PlaceholderDockable instances; any other
 * dockable has none. It accepts every path as valid, keeps no listeners and does nothing on
 * install or uninstall, so it never reports placeholder changes to a station.
 */
package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.station.support.PlaceholderStrategy;
import bibliothek.gui.dock.station.support.PlaceholderStrategyListener;
import bibliothek.util.Path;

/**
 * {@link PlaceholderStrategy} für {@link PlaceholderDockable}s.
 */
@Deprecated
public class DefaultPlaceholderStrategy implements PlaceholderStrategy {
  /**
   * The listener is not stored, so no strategy events are ever sent.
   */
  @Override
  @Deprecated
  public void addListener( PlaceholderStrategyListener listener ) {
    // ignore
  }

  @Override
  @Deprecated
  public Path getPlaceholderFor( Dockable dockable ) {
    // Stays null for any dockable that is not a PlaceholderDockable.
    Path result = null;
    if( dockable instanceof PlaceholderDockable d ) {
      result = d.getPlaceholder();
    }
    return result;
  }

  @Override
  @Deprecated
  public void install( DockStation station ) {
    // ignore
  }

  /**
   * Liefert immer <code>true</code>.
   */
  @Override
  @Deprecated
  public boolean isValidPlaceholder( Path placeholder ) {
    return true;
  }

  @Override
  @Deprecated
  public void removeListener( PlaceholderStrategyListener listener ) {
    // ignore
  }

  @Override
  @Deprecated
  public void uninstall( DockStation station ) {
    // ignore
  }
}
