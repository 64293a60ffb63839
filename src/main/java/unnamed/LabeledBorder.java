package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;

/** A border with a component, such as a label, in place of a title: the component sits on the top line of the border. */
public class LabeledBorder implements Border {
	private static final int OFFSET = 5;

	private final JComponent label;
	private final Border border;

	/** @param container the component the border is set on */
	public LabeledBorder(JComponent label, JComponent container, Border border) {
		this.label = label;
		this.border = border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = label.getPreferredSize();
		border.paintBorder(c, g, x, y + size.height / 2, width, height - size.height / 2);
		label.setSize(size);
		Graphics title = g.create(x + OFFSET, y, size.width, size.height);
		try {
			label.paint(title);
		} finally {
			title.dispose();
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		return new Insets(Math.max(insets.top, label.getPreferredSize().height), insets.left, insets.bottom,
				insets.right);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
