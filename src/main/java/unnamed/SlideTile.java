package unnamed;

import java.util.List;

/**
 * The slide tile: gives a picked shape the slide style (see {@link StyleTile}).
 */
public class SlideTile extends StyleTile {

	public SlideTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
