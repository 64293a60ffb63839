package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.Point32;

/**
 * A job for the shape builder: the items to fit shapes to, a hint point, the settings of the
 * document and the group to put the result in, how to name the result and where to write the
 * log. A job can be aborted while it runs.
 */
public class Target {

	public List<Object> items = new ArrayList<>();
	public Point32 hintPoint;
	public ElementSettings settings;
	public boolean autoTarget;
	public int variants = 1;
	public Path outputFolder;
	public Object definition;
	public Container2 parent;
	public String label;
	private volatile boolean aborted;

	/** Asks the job to stop. */
	public void abort() {
		this.aborted = true;
	}

	public boolean isAborted() {
		return this.aborted;
	}
}
