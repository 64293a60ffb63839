package unnamed;

import java.util.List;

/**
 * The text tile: gives a picked shape the text style (see {@link StyleTile}).
 */
public class TextTile extends StyleTile {

	public TextTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
