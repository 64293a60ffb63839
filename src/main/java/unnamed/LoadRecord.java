package unnamed;

import java.awt.Color;
import java.io.File;

/**
 * What a load of a model file is to do: the file, the folder it goes into and the import options, with the panel
 * that shows its progress and the navigation the views get for it.
 */
public class LoadRecord {

	private final File file;
	private Folder targetFolder;
	private Color color;
	private ProgressPanel progressPanel;
	private NavigationSettings navigationMode = new NavigationSettings();
	private boolean overwrite;
	private boolean keepHierarchy = true;
	private boolean related;
	private boolean secondary;
	private boolean instant;
	private boolean center;
	private boolean scale;
	private boolean mergeMaterials;
	private boolean flatten;
	private boolean includeLights;
	private boolean compress;

	/**
	 * @param owner the loader the record is made for (its worker loads it)
	 */
	public LoadRecord(PageLoader owner, File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public Folder getTargetFolder() {
		return targetFolder;
	}

	public void setTargetFolder(Folder targetFolder) {
		this.targetFolder = targetFolder;
	}

	/** The color the loaded parts take; null keeps their own. */
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	public void setProgressPanel(ProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
	}

	public NavigationSettings getNavigationMode() {
		return navigationMode;
	}

	public void setNavigationMode(NavigationSettings navigationMode) {
		this.navigationMode = navigationMode;
	}

	/** Whether the parts already in the target folder are replaced. */
	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/** Whether each named object of the file becomes a part of its own, or the file one part. */
	public boolean isKeepHierarchy() {
		return keepHierarchy;
	}

	public void setKeepHierarchy(boolean keepHierarchy) {
		this.keepHierarchy = keepHierarchy;
	}

	public void setImportOptions(boolean related, boolean secondary, boolean instant) {
		this.related = related;
		this.secondary = secondary;
		this.instant = instant;
	}

	/** Whether the model is moved to the origin. */
	public boolean isCenter() {
		return center;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	/** Whether the model is scaled to unit size. */
	public boolean isScale() {
		return scale;
	}

	public void setScale(boolean scale) {
		this.scale = scale;
	}

	public void setMergeMaterials(boolean mergeMaterials) {
		this.mergeMaterials = mergeMaterials;
	}

	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}

	public void setIncludeLights(boolean includeLights) {
		this.includeLights = includeLights;
	}

	/** Whether the geometry is stored compactly (as triangle strips). */
	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}
}
