package unnamed;

import java.nio.file.Path;
import java.util.UUID;

/** A catalogue of projects: its names, its entries for the launches, and its XML files. */
public interface CatalogSource {

	void setTitle(String title);

	String getFileName();

	void setFileName(String fileName);

	String getFolder();

	void setFolder(String folder);

	void setFlagged(boolean flagged);

	UUID getUuid();

	void setUuid(UUID uuid);

	/** The name of the catalogue's file for the camera's model. */
	String buildFileName(CameraModel cameraModel);

	/** The entry of {@code name} for the launch, or null. */
	CatalogEntry getOrCreateEntry(String name, LaunchInfo launchInfo);

	/** The entry of {@code name} and the model number, or null. */
	CatalogEntry findEntry(String name, String modelNumber);

	/** The install's entry for the launch, made if there is none. */
	CatalogEntry getOrCreateEntry(InstallContext installContext, LaunchInfo launchInfo);

	/** Reads the entries of the install's catalogue folder. */
	void loadFrom(InstallContext installContext);

	/** Writes the entries (all, or the one of {@code name} for the launch) as XML into {@code outputPath}. */
	void exportXml(LaunchInfo launchInfo, boolean all, String name, Path outputPath);
}
