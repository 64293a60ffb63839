package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * The constraints of a MigLayout (layout, columns, rows) and the cell constraints of the
 * components that go into it, set one after the other and turned into the layout by {@link #build()}.
 */
public class LayoutSpec {

	private String layoutConstraints = "";
	private String columnConstraints = "";
	private String rowConstraints = "";
	private String cellConstraints = "";
	private boolean debug;

	public LayoutSpec() {
	}

	public LayoutSpec(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	public LayoutSpec layoutConstraints(String constraints) {
		this.layoutConstraints = constraints;
		return this;
	}

	public LayoutSpec constraints(String constraints) {
		return layoutConstraints(constraints);
	}

	public LayoutSpec columnConstraints(String constraints) {
		this.columnConstraints = constraints;
		return this;
	}

	public LayoutSpec columns(String constraints) {
		return columnConstraints(constraints);
	}

	public LayoutSpec rowConstraints(String constraints) {
		this.rowConstraints = constraints;
		return this;
	}

	public LayoutSpec rows(String constraints) {
		return rowConstraints(constraints);
	}

	/** The constraints of the cell that a component laid out by this spec takes. */
	public LayoutSpec cellConstraints(String constraints) {
		this.cellConstraints = constraints;
		return this;
	}

	public String getCellConstraints() {
		return cellConstraints;
	}

	/** Turns the layout's debug painting (cell and component outlines) on or off. */
	public void setFlag(boolean flag) {
		this.debug = flag;
	}

	public MigLayout build() {
		String layout = layoutConstraints == null ? "" : layoutConstraints;
		if (debug) {
			layout = layout.isEmpty() ? "debug" : layout + ", debug";
		}
		return new MigLayout(layout, columnConstraints, rowConstraints);
	}

	public MigLayout toLayout() {
		return build();
	}
}
