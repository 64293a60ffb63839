package unnamed;

import java.util.List;

/**
 * The fade tile: gives a picked shape the fade style (see {@link StyleTile}).
 */
public class FadeTile extends StyleTile {

	public FadeTile(int weight, List<ButtonFactory> buttons) {
		super(weight, buttons);
	}
}
