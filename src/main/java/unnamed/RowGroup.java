package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A group of rows under an optional title, laid out in a number of columns (0: one row a line).
 * A group given a state is shown while the state is true.
 */
public class RowGroup implements Renderer {

	private final Messages title;
	private final int columns;
	private final LayoutSpec spec;
	private final Renderer[] rows;
	private AtomicBoolean state;

	public RowGroup(Messages title, Renderer[] rows) {
		this(title, 0, null, rows);
	}

	public RowGroup(Messages title, List<Renderer> rows) {
		this(title, 0, null, rows.toArray(new Renderer[0]));
	}

	public RowGroup(Messages title, int columns, Renderer[] rows) {
		this(title, columns, null, rows);
	}

	public RowGroup(Messages title, int columns, LayoutSpec spec, Renderer... rows) {
		this.title = title;
		this.columns = columns;
		this.spec = spec;
		this.rows = rows;
	}

	/** Ties the group's visibility to {@code shown}, which the panels share. */
	public RowGroup withState(AtomicBoolean shown) {
		this.state = shown;
		return this;
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = new JPanel(spec != null ? spec.build() : new MigLayout("wrap " + Math.max(1, columns)));
		String text = title == null ? "" : title.toString();
		if (!text.isEmpty()) {
			panel.setBorder(BorderFactory.createTitledBorder(text));
		}
		for (Renderer row : rows) {
			if (row != null) {
				panel.add(row.createComponent(), spec != null ? spec.getCellConstraints() : "growx");
			}
		}
		if (state != null) {
			panel.setVisible(state.get());
		}
		return panel;
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		String text = title == null ? "" : title.toString();
		if (!text.isEmpty()) {
			lines.add("  ".repeat(depth) + text);
		}
		for (Renderer row : rows) {
			if (row != null) {
				row.appendDescription(lines, text.isEmpty() ? depth : depth + 1);
			}
		}
	}
}
