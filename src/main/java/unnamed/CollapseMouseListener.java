package unnamed;

/**
 * The button of the folded view tool bar: unfolds the tool bar, as a click on the folded bar does.
 */
public class CollapseMouseListener extends PanelMouseListener {

	public CollapseMouseListener(ViewToolbar toolbar) {
		super(toolbar);
	}
}
