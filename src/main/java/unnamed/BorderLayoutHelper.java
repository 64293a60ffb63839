package unnamed;

import java.awt.FlowLayout;

/**
 * The layout of a tool bar's buttons: in a row from the leading edge, the given gap apart.
 */
public class BorderLayoutHelper extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public BorderLayoutHelper(int gap) {
		super(LEADING, gap, gap);
	}
}
