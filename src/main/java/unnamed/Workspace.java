package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The working folder of the program, where its files and the meshes of the shapes are kept. */
public class Workspace {

	private static final Workspace INSTANCE = new Workspace(Paths.get(System.getProperty("user.dir")));

	private final Path directory;

	public Workspace(Path directory) {
		this.directory = directory;
	}

	public static Workspace getInstance() {
		return INSTANCE;
	}

	public Path getDirectory() {
		return directory;
	}

	/** The computation that renders on the OpenCL device. */
	public AbstractClComputation getRenderer() {
		return OpenClVisibility.getInstance();
	}

	/** The folder of the shapes' meshes, each in a subfolder named by the shape's id. */
	public String getMeshDir() {
		return directory.resolve("meshes").toString();
	}

	/** Makes sure the working folder and the mesh folder exist, after the files in them changed. */
	public void refresh() {
		try {
			Files.createDirectories(Paths.get(getMeshDir()));
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
		}
	}
}
