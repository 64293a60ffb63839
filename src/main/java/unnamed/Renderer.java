package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * One row, or a group of rows, of an item's property editor.
 */
public interface Renderer {

	/** The component that shows the row. */
	JComponent createComponent();

	/** Appends the row's text to {@code lines}, indented by {@code depth} steps. */
	void appendDescription(List<String> lines, int depth);
}
