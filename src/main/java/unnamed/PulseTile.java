package unnamed;

import java.util.List;

/**
 * The pulse tile: gives a picked shape the pulse style (see {@link StyleTile}).
 */
public class PulseTile extends StyleTile {

	public PulseTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
