/*
 * TargetListener base whose targetChanged callback ignores every target change, for subclasses to
 * override.
 */
package unnamed;

public abstract class AbstractTargetListener implements TargetListener {

    @Override
    public void targetChanged(DockTarget target) {
        // ignore
    }
}
