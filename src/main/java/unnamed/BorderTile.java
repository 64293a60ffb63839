package unnamed;

import java.util.List;

/**
 * The border tile: gives a picked shape the border style (see {@link StyleTile}).
 */
public class BorderTile extends StyleTile {

	public BorderTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
