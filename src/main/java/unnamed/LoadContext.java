package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of a loaded project: its title, its coordinate model, its schemas by name, its
 * stations by URN and the result of the load. The scene elements read their saved lines in it.
 */
public class LoadContext {
	/** The name of a project's main file. */
	public static final String FILE_NAME = "project.xml";

	private String title;
	private Model model;
	private final Map<String, Schema> schemas = new HashMap<>();
	private final Map<String, DragState> dragStates = new HashMap<>();
	private Result result;

	/** @return the project's title, or null before a load */
	public String getTitle() {
		return title;
	}

	/** @return the coordinate model of the project, or null before a load */
	public Model getModel() {
		return model;
	}

	/** @return the schema of that name, or null */
	public Schema findSchema(String name) {
		return schemas.get(name);
	}

	/** @return the station of that URN, or null */
	public DragState getDragState(String urn) {
		return dragStates.get(urn);
	}

	/**
	 * Loads the context of the connection's document: the title is the name of its file (or of the document), the
	 * model keeps the downloads in the file's folder (or the document's workspace) and takes the world's points into
	 * the document's by its position; the document gets this context.
	 */
	public void load(Connection connection) {
		ElementSettings settings = connection.getSettings();
		Path file = connection.getFile();
		title = file != null ? file.getFileName().toString() : settings.getFileName();
		Path folder = file != null ? file.toAbsolutePath().getParent()
				: Path.of(settings.getWorkspaceDirectory() != null ? settings.getWorkspaceDirectory() : ".");
		Matrix4 toModel = new Matrix4();
		toModel.setIdentity();
		Point32 position = settings.getPosition();
		toModel.setTranslation(new Vector3(-position.x, -position.y, -position.z));
		model = new Model(folder, toModel);
		result = new Result(true);
		settings.setLoadContext(this);
	}

	/** @return the result of the last load, or null before a load */
	public Result getResult() {
		return result;
	}

	/** The result of a load. */
	public static class Result {
		private final boolean available;

		public Result(boolean available) {
			this.available = available;
		}

		/** @return whether the loaded project has its site areas */
		public boolean isAvailable() {
			return available;
		}
	}
}
