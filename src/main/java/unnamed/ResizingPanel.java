package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class ResizingPanel
		extends JPanel {
	private static final long serialVersionUID = -5480653629449387824L;
	final ContentHost parent;

	ResizingPanel(ContentHost parentPanel) {
		super();
		parent = parentPanel;
	}

	@Override
	public void doLayout() {
		parent.content.setMinimumSize(new Dimension(parent.container.getWidth() - 25, 25));
		super.doLayout();
	}
}
