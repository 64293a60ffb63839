package unnamed;

import java.util.List;

/**
 * The glow tile: gives a picked shape the glow style (see {@link StyleTile}).
 */
public class GlowTile extends StyleTile {

	public GlowTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
