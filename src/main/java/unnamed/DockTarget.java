/*
 * Wraps either an ActionLog or a TitleView, chosen by the constructor used; the other getter then
 * returns null.
 */
package unnamed;

public class DockTarget {

    private ActionLog dockable = null;
    private TitleView title = null;

    public DockTarget(ActionLog dockable) {
        this.dockable = dockable;
    }

    public DockTarget(TitleView title) {
        this.title = title;
    }

    public ActionLog getDockable() {
        return dockable;
    }

    public TitleView getTitle() {
        return title;
    }
}
