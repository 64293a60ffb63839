package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

/**
 * Loads a model file (Wavefront OBJ) into the group of a folder, as the record says: one part per named object of
 * the file, or one part for the whole file. Clearing {@link #running} stops a load between two parts.
 */
public class Worker2 {

	private final PageLoader owner;
	private final Progress status;
	public volatile boolean running;

	public Worker2(PageLoader owner, Progress status) {
		this.owner = owner;
		this.status = status;
	}

	/**
	 * @return the group the parts went into, or null when the load was stopped
	 * @throws IOException if the file cannot be read or parsed
	 */
	public Bone load(LoadRecord record) throws IOException {
		int flags = (record.isCenter() || record.isScale() ? ObjectFile.RESIZE : 0)
				| (record.isCompress() ? ObjectFile.STRIPIFY : 0);
		Bone group = record.getTargetFolder().getBone();
		List<ModelPart> parts = read(owner, group.getSettings(), record.getFile(), flags, record.isKeepHierarchy());
		if (record.isOverwrite()) {
			group.getAttachments().clear();
		}
		for (int i = 0; i < parts.size(); i++) {
			if (!running) {
				return null;
			}
			ModelPart part = parts.get(i);
			if (record.getColor() != null) {
				part.setColor(record.getColor(), true, false);
			}
			group.addElement(part);
			status.setProgress(100.0f * (i + 1) / parts.size());
		}
		return group;
	}

	/**
	 * Reads a model file into parts: one per named object of the file when the hierarchy is kept and the file has
	 * named objects, else one for the whole file.
	 *
	 * @param flags the flags of the OBJ reader ({@link ObjectFile#RESIZE}, ...)
	 * @throws IOException if the file cannot be read or parsed
	 */
	static List<ModelPart> read(AppContext owner, ElementSettings settings, File file, int flags,
			boolean keepHierarchy) throws IOException {
		Scene scene;
		try {
			scene = new ObjectFile(flags).load(file.getPath());
		} catch (RuntimeException e) {
			throw new IOException(file.getPath(), e);
		}
		List<ModelPart> parts = new ArrayList<>();
		if (keepHierarchy && !scene.getNamedObjects().isEmpty()) {
			Map<?, ?> named = scene.getNamedObjects();
			for (Map.Entry<?, ?> object : named.entrySet()) {
				parts.add(new ModelPart(owner, settings, (Node) object.getValue(), String.valueOf(object.getKey()), file));
			}
		} else {
			parts.add(new ModelPart(owner, settings, scene.getSceneGroup(), file.getName(), file));
		}
		return parts;
	}
}
