package unnamed;

import java.util.List;

/**
 * The spin tile: gives a picked shape the spin style (see {@link StyleTile}).
 */
public class SpinTile extends StyleTile {

	public SpinTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
