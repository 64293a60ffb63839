package unnamed;

import java.util.List;

/**
 * The bounce tile: gives a picked shape the bounce style (see {@link StyleTile}).
 */
public class BounceTile extends StyleTile {

	public BounceTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
