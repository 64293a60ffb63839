package unnamed;

import java.util.List;
import java.util.Locale;

import javax.swing.JToolBar;

/**
 * A tile of the tile grid ({@link TileGridPanel}): a page flow that asks for a shape and gives it the tile's
 * drawing style. The style is named after the tile's class ({@code IconTile} gives "icon"); so are the tile's
 * button icon and the key of its tooltip ("tile.icon").
 */
public abstract class StyleTile extends PageFlow {

	/** Adds the tile's button to the buttons of a tool bar of tiles. */
	protected StyleTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}

	/** Adds the tile's button to a tool bar. */
	protected StyleTile(JToolBar toolbar, int rank) {
		super(toolbar, rank);
	}

	public String getStyle() {
		return getClass().getSimpleName().replace("Tile", "").toLowerCase(Locale.ROOT);
	}

	@Override
	protected List<ClassSetHolder> loadPages() {
		return CollectionUtil.listOf(new ClassSetHolder(PolyShape.class, getIcon(), getStyle()));
	}

	@Override
	public Messages getIcon() {
		return new Messages("tile." + getStyle());
	}

	@Override
	public String getLabel() {
		return getStyle();
	}

	/** Gives the picked shape the style. */
	@Override
	public Object fetchData() {
		PolyShape shape = (PolyShape) items.get(0);
		shape.applyStyle(getStyle(), false, true);
		return shape;
	}
}
