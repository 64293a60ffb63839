package unnamed;

import java.util.List;

/** The tree table of the report tab of the main window. */
public class ScheduleTable extends TreeTable {

	private static final long serialVersionUID = 1L;

	public ScheduleTable(ReportSource source, TreeModelAdapter model, String[] headers, ActionLog settings, boolean sortable,
			int padding, ActionLog titles, ActionLog columns, List<?> hidden, ActionLog widths) {
		super(source, model, headers, settings, sortable, padding, titles, columns, hidden, widths);
	}
}
