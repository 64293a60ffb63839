package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.swing.DefaultRowSorter;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The table of the cases that an import would bring in: which columns it shows, which cases
 * pass the filters and which are selected. The config file that the import follows is shared
 * by all import tables.
 */
public class ImportModel {

	/** The config file that the import follows. */
	public static final class ConfigState {
		public Path path;
		public boolean enabled;
		public boolean overwrite;
	}

	/** Picks the cases that are listed besides the top ones. */
	public interface CaseFilter {
		boolean accepts(CaseInfo caseInfo);
	}

	public static final ConfigState configState = new ConfigState();

	private final List<CaseInfo> cases = new ArrayList<>();
	private final List<CaseInfo> shown = new ArrayList<>();
	private final List<Boolean> selected = new ArrayList<>();
	private final List<Integer> columns = new ArrayList<>();
	private final CaseTableModel model = new CaseTableModel(this);
	public final JTable table = new JTable(this.model);
	public CaseFilter caseFilter;
	private String nameFilter = "";
	private boolean include = true;

	/** The table shows the top cases, and the others that the case filter accepts, whichever sorter it is given. */
	@SuppressWarnings("unchecked")
	public ImportModel() {
		EntryRowFilter filter = new EntryRowFilter(this);
		this.table.addPropertyChangeListener("rowSorter", e -> {
			if (e.getNewValue() instanceof DefaultRowSorter<?, ?> sorter) {
				((DefaultRowSorter<CaseTableModel, Integer>) sorter).setRowFilter(filter);
			}
		});
		this.table.setRowSorter(new TableRowSorter<>(this.model));
	}

	/** Flag holder: null keeps the import dialog on its plain path. */
	public static String getConfigPath() {
		return null;
	}

	public void addCase(CaseInfo caseInfo) {
		this.cases.add(caseInfo);
	}

	/** The case shown in a row; null for a row out of the table. */
	public CaseInfo getCase(int row) {
		return row >= 0 && row < this.shown.size() ? this.shown.get(row) : null;
	}

	/** Shows a column of the given index. */
	public void addColumn(int index) {
		if (!this.columns.contains(index)) {
			this.columns.add(index);
			this.model.addColumn(String.valueOf(index));
		}
	}

	/**
	 * Sets the filters.
	 *
	 * @param config the filter of the config file; empty for none
	 * @param name the text that the names of the cases must hold; empty for any
	 * @param include list the cases whose names hold the text (false: leave them out)
	 */
	public void applyFilter(String config, String name, boolean include) {
		this.caseFilter = config == null || config.isEmpty() ? null : c -> c.getPath().toString().contains(config);
		this.nameFilter = name != null ? name : "";
		this.include = include;
	}

	/** Lists again the cases that pass the filters, once the cases saved beside the config file are added. */
	public void reload() {
		if (configState.path != null) {
			addSavedCases(configState.path.toAbsolutePath().getParent());
		}
		this.shown.clear();
		this.selected.clear();
		for (CaseInfo caseInfo : this.cases) {
			boolean named = this.nameFilter.isEmpty() || caseInfo.getName().contains(this.nameFilter) == this.include;
			if (named) {
				this.shown.add(caseInfo);
				this.selected.add(Boolean.FALSE);
			}
		}
		refreshView();
	}

	/** Adds the cases whose records lie in the folder, as the context's registry finds them, once each. */
	private void addSavedCases(Path folder) {
		try (Stream<Path> files = Files.list(folder)) {
			files.filter(Files::isRegularFile).sorted().map(AppContext.instance().getCases()::find)
					.filter(c -> c != null && !this.cases.contains(c)).forEach(this::addCase);
		} catch (IOException e) {
			Log.logger.warn(folder + ": " + e.getMessage());
		}
	}

	public void selectAll(boolean value) {
		for (int i = 0; i < this.selected.size(); i++) {
			this.selected.set(i, value && this.table.convertRowIndexToView(i) >= 0);
		}
		refreshView();
	}

	/**
	 * The number of cases in each state, by {@link ItemState#index()}.
	 *
	 * @param listed count only the cases that pass the filters
	 */
	public int[] countByState(boolean listed) {
		int[] counts = new int[ItemState.values().length];
		for (CaseInfo caseInfo : listed ? this.shown : this.cases) {
			counts[caseInfo.getState().index()]++;
		}
		return counts;
	}

	/**
	 * Imports the selected cases into the current project, on the event thread; they are up to date afterwards.
	 *
	 * @return completes with false when no case was selected
	 */
	public CompletableFuture<Boolean> importAll() {
		return CompletableFuture.supplyAsync(() -> {
			List<CaseInfo> selection = getSelectedCases();
			for (CaseInfo caseInfo : selection) {
				ItemImporter.importItem(this.table, caseInfo.getDocument(true), InstallContext.getCurrent(),
						AppContext2.getInstance());
				caseInfo.setState(ItemState.UP_TO_DATE);
			}
			return !selection.isEmpty();
		}, SwingUtilities::invokeLater);
	}

	/** The cases selected in the table. */
	public List<CaseInfo> getSelectedCases() {
		List<CaseInfo> result = new ArrayList<>();
		for (int i = 0; i < this.shown.size(); i++) {
			if (this.selected.get(i)) {
				result.add(this.shown.get(i));
			}
		}
		return result;
	}

	/** Takes over the selection made in the table. */
	public void apply() {
		for (int row = 0; row < this.model.getRowCount() && row < this.selected.size(); row++) {
			Object value = this.model.getValueAt(row, 0);
			this.selected.set(row, Boolean.TRUE.equals(value));
		}
	}

	/** Fills the table again from the listed cases. */
	public void refreshView() {
		this.model.setRowCount(0);
		for (int i = 0; i < this.shown.size(); i++) {
			Object[] row = new Object[Math.max(1, this.columns.size())];
			row[0] = this.selected.get(i);
			if (row.length > 1) {
				row[1] = this.shown.get(i).getName();
			}
			this.model.addRow(row);
		}
		this.table.revalidate();
	}
}
