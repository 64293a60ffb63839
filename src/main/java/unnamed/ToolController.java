package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Brings files into the project for the tree tool window: the files of a folder, or those of an import list sorted
 * into the folders of their {@link FieldGroup}s. The folder loaded last is the target of the display options.
 */
public class ToolController {

	private final AppContext2 host;
	private final ElementSettings settings;
	private volatile Container2 target;
	private Color first;
	private boolean second = true;
	private boolean third = true;

	public ToolController(AppContext2 host, ElementSettings settings) {
		this.host = host;
		this.settings = settings;
	}

	/** The node of the folder loaded last; null before one is. */
	public Container2 getTarget() {
		return target;
	}

	/** The color of the loaded groups; null keeps theirs. */
	public Color getFirst() {
		return first;
	}

	/** Whether the groups under the loaded folder take its color too. */
	public boolean getSecond() {
		return second;
	}

	/** Whether the loaded folder is shown. */
	public boolean getThird() {
		return third;
	}

	void setOptions(Color color, boolean withChildren, boolean drawn) {
		this.first = color;
		this.second = withChildren;
		this.third = drawn;
	}

	/**
	 * Puts the entry's file into the list of its group.
	 *
	 * @return false when the file is of no group or the document takes no imports
	 */
	public boolean importEntry(ImportEntry entry, ElementSettings session, Map<FieldGroup, List<String>> mapping) {
		FieldGroup group = FieldGroup.of(entry.getFile());
		if (group == null || session.isReadOnly()) {
			return false;
		}
		mapping.computeIfAbsent(group, g -> new ArrayList<>()).add(entry.getPath());
		return true;
	}

	/** Adds a group per file to the group's folder under {@code element}; none when {@code paths} is null. */
	public void applyGroup(FieldGroup group, Container2 element, List<String> paths) {
		if (paths == null) {
			return;
		}
		Container2 folder = element.find(new String[] { group.name() }, true, false, false, true);
		for (String path : paths) {
			add(folder, new File(path));
		}
	}

	/**
	 * Adds the files of a folder under {@code root}: a group for the folder, with a group per file under those of
	 * its subfolders.
	 *
	 * @param quick only the files at the top of the folder
	 * @param progress told of the share of the files done, from 0 to 1
	 */
	public void loadFile(File directory, Container2 root, boolean quick, Consumer<Float> progress) {
		if (settings.isReadOnly()) {
			return;
		}
		List<Path> files;
		try (Stream<Path> walk = Files.walk(directory.toPath(), quick ? 1 : Integer.MAX_VALUE)) {
			files = walk.filter(Files::isRegularFile).toList();
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return;
		}
		Container2 folder = root.find(new String[] { directory.getName() }, true, false, false, true);
		for (int i = 0; i < files.size(); i++) {
			Container2 node = folder;
			for (Path name : directory.toPath().relativize(files.get(i).getParent())) {
				node = node.find(new String[] { name.toString() }, true, false, false, true);
			}
			add(node, files.get(i).toFile());
			progress.accept((i + 1) / (float) files.size());
		}
		target = folder;
	}

	private void add(Container2 folder, File file) {
		ActionLog properties = new ActionLog();
		properties.put("path", file.getPath());
		Container2.create(null, properties, host, file.getName(), file.getPath(), null, folder, false, false);
	}
}
