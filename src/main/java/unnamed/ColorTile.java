package unnamed;

import java.util.List;

/**
 * The color tile: gives a picked shape the color style (see {@link StyleTile}).
 */
public class ColorTile extends StyleTile {

	public ColorTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
