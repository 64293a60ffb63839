package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** The model file formats that can be imported, as one group: which format reads a file, and the file filters. */
public enum FileGroup {
	GROUP;

	/** The format that reads the file; null when none does. */
	public Object findHandler(DimensionSpec file) {
		for (ExportFormat format : ExportFormat.values()) {
			if (format.matches(new File(file.toString()))) {
				return format;
			}
		}
		return null;
	}

	/**
	 * The filters of the file dialog: one per format, after one for all the formats if {@code combined}, and one
	 * for all files at the end if {@code allFiles}.
	 */
	public List<ExtensionFilter> getExtensionFilters(boolean combined, boolean allFiles) {
		List<ExtensionFilter> filters = new ArrayList<>();
		List<String> patterns = new ArrayList<>();
		for (ExportFormat format : ExportFormat.values()) {
			String pattern = "*" + format.getExtension();
			patterns.add(pattern);
			filters.add(new ExtensionFilter(format.name(), pattern));
		}
		if (combined) {
			filters.add(0, new ExtensionFilter(Messages2.get("import.formats"), patterns));
		}
		if (allFiles) {
			filters.add(new ExtensionFilter(Messages2.get("import.all"), "*.*"));
		}
		return filters;
	}
}
