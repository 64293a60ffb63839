package unnamed;

import java.util.List;

/**
 * The icon tile: gives a picked shape the icon style (see {@link StyleTile}).
 */
public class IconTile extends StyleTile {

	public IconTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
