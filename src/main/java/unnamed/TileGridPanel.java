/*
 * Lays out three action toolbars of tiles and a fourth toolbar, all sized from the base class's
 * tile size. Each group of tiles is built with a fresh list that is then handed to an
 * ActionToolBar together with a shared dimension.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

public class TileGridPanel extends BaseToolbar {
	private static final long serialVersionUID = 1L;

	public TileGridPanel(final AppController c, final int level) {
		super(c, level);
		build();
	}

	@Override
	public final boolean build() {
		final int size = getTileSize();
		final int w = size + 8;
		// Each bar is 16 pixels wider than it is tall: a size of 24 gives w = 32 and a dimension
		// of 48 by 32.
		final Dimension dim = new Dimension(w + 16, w);

		// ToolBar 1
		ArrayList actions = new ArrayList<>();
		new IconTile(size, actions);
		new TextTile(size, actions);
		new ColorTile(size, actions);
		new ShadowTile(size, actions);
		new BorderTile(size, actions);
		new GlowTile(size, actions);
		this.add(new ActionToolBar(actions, dim));

		// ToolBar 2
		actions = new ArrayList<>();
		new SpinTile(size, actions);
		new PulseTile(size, actions);
		new FadeTile(size, actions);
		this.add(new ActionToolBar(actions, dim));

		// ToolBar 3
		actions = new ArrayList<>();
		new ConnectorOverlay(size, actions);
		new SlideTile(size, actions);
		new BounceTile(size, actions);

		new RouteAlternatives(size, actions);
		this.add(new ActionToolBar(actions, dim));

		// ToolBar 4
		new Toolbar(this, size);

		return true;
	}
}
