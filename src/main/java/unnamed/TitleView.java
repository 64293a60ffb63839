package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.title.AbstractDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

/**
 * The title bar that {@link DefaultTitleFactory} gives a dockable; when it is bound to its
 * dockable it tells the factory's listeners that it is the new target.
 */
public class TitleView extends AbstractDockTitle {

	private static final long serialVersionUID = 1L;

	private final DefaultTitleFactory factory;

	public TitleView(Dockable dockable, DockTitleVersion version, DefaultTitleFactory factory) {
		super(dockable, version);
		this.factory = factory;
	}

	@Override
	public void bind() {
		super.bind();
		DockTarget target = new DockTarget(this);
		for (TargetListener listener : factory.getListeners()) {
			listener.targetChanged(target);
		}
	}
}
