package unnamed;

import java.util.List;

/**
 * The shadow tile: gives a picked shape the shadow style (see {@link StyleTile}).
 */
public class ShadowTile extends StyleTile {

	public ShadowTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
