/*
 * Checks that the renderer shows a data set's label in a text field, gives it a border inset of 10
 * when selected and 2 when not if bordered, keeps the field's own border if not, and leaves the
 * text empty for values that are not data sets.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.function.Consumer;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ListItemRendererTest {

	/**
	 * The label differs from the name, so the test can tell which one the field shows;
	 * forEachDataSet yields only this set.
	 */
	private static final DataSet RED = new DataSet() {
		@Override
		public String getName() {
			return "red";
		}

		@Override
		public String getLabel() {
			return "Red set";
		}

		@Override
		public Color getColor() {
			return Color.RED;
		}

		@Override
		public void forEachDataSet(Consumer<DataSet> action) {
			action.accept(this);
		}

		@Override
		public void forEachNode(Consumer<Object> action) {
		}

		@Override
		public Location getLocation() {
			return null;
		}
	};

	private JTextField render(boolean bordered, boolean selected) {
		ListItemRenderer renderer = new ListItemRenderer(null, bordered);
		renderer.getListCellRendererComponent(new JList<>(), RED, 0, selected, false);
		// The renderer is a container, and its first child is the text field that receives the
		// text and border.
		return (JTextField) renderer.getComponent(0);
	}

	@Test
	void showsTheLabelWithAThickerBorderWhenSelected() {
		assertEquals("Red set", render(true, true).getText());
		// A fresh renderer is built for each check, so each border reflects a single selection
		// state.
		assertEquals(10, render(true, true).getBorder().getBorderInsets(null).left);
		assertEquals(2, render(true, false).getBorder().getBorderInsets(null).left);
	}

	@Test
	void anUnborderedRendererKeepsTheFieldsBorderAndOtherValuesAreIgnored() {
		// Only the border's class is compared, because a new field's border need not be the same
		// instance.
		assertEquals(new JTextField().getBorder().getClass(), render(false, true).getBorder().getClass());
		ListItemRenderer renderer = new ListItemRenderer(null, true);
		// A plain string is not a data set, so the field's text stays empty.
		renderer.getListCellRendererComponent(new JList<>(), "text", 0, true, false);
		assertEquals("", ((JTextField) renderer.getComponent(0)).getText());
	}
}
