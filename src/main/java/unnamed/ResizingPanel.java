/*
 * Before each layout pass, sets the dialog's label minimum size to the dialog panel's width less
 * 25, and 25 high.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class ResizingPanel
		extends JPanel {
	private static final long serialVersionUID = -5480653629449387824L;
	final IntegerInputDialog parent;

	ResizingPanel(IntegerInputDialog parentPanel) {
		super();
		parent = parentPanel;
	}

	@Override
	public void doLayout() {
		parent.label.setMinimumSize(new Dimension(parent.panel.getWidth() - 25, 25));
		super.doLayout();
	}
}
