package unnamed;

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
		Scene scene;
		try {
			scene = new ObjectFile(flags).load(record.getFile().getPath());
		} catch (RuntimeException e) {
			throw new IOException(record.getFile().getPath(), e);
		}
		Bone group = record.getTargetFolder().getBone();
		if (record.isOverwrite()) {
			group.getAttachments().clear();
		}
		List<ModelPart> parts = new ArrayList<>();
		ElementSettings settings = group.getSettings();
		if (record.isKeepHierarchy() && !scene.getNamedObjects().isEmpty()) {
			Map<?, ?> named = scene.getNamedObjects();
			for (Map.Entry<?, ?> object : named.entrySet()) {
				parts.add(new ModelPart(owner, settings, (Node) object.getValue(), String.valueOf(object.getKey()),
						record.getFile()));
			}
		} else {
			parts.add(new ModelPart(owner, settings, scene.getSceneGroup(), record.getFile().getName(), record.getFile()));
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
}
