package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Point33;

/**
 * A group made of a chain of points with a radius (a tube along a path, open or closed), which
 * may hold parts; it belongs to a data set and is seen by a camera. In a project it is a group
 * of sections.
 */
public class Group2 extends Attachment {

	private final List<Point33> points = new ArrayList<>();
	private final List<Object> parts = new ArrayList<>();
	private final List<Object> sections = new ArrayList<>();
	private float radius;
	private boolean closed;
	private boolean enabled = true;
	private boolean modified;
	private String description;
	private DataSet dataSet;
	private CameraModel camera;

	public Group2(AppContext appContext, ElementSettings settings) {
		super(appContext, settings);
	}

	/** Makes the group a chain through the given points with the given radius. */
	public void setMembers(List<Point32> members, float radius) {
		this.points.clear();
		for (Point32 p : members) {
			this.points.add(new Point33(p));
		}
		this.radius = radius;
		this.modified = true;
	}

	/**
	 * @param world the points in the world rather than in the group
	 */
	public List<Point33> getPoints(boolean world) {
		if (!world) {
			return this.points;
		}
		List<Point33> result = new ArrayList<>();
		for (Point33 p : this.points) {
			Point33 q = new Point33(p);
			getSceneMatrix().transform(q);
			result.add(q);
		}
		return result;
	}

	/**
	 * @param scaled times the scale of the group's placement
	 */
	public float getRadius(boolean scaled) {
		return scaled ? this.radius * getScale() : this.radius;
	}

	/** The size of the group: its diameter. */
	public double getSize(boolean scaled) {
		return 2.0 * getRadius(scaled);
	}

	public void setSize(double size) {
		this.radius = (float) (size / 2.0);
		this.modified = true;
	}

	/**
	 * Scales the points about their center.
	 *
	 * @param withRadius scale the radius too
	 */
	public void applyScale(double scale, boolean withRadius) {
		if (this.points.isEmpty()) {
			return;
		}
		double cx = 0.0;
		double cy = 0.0;
		double cz = 0.0;
		for (Point33 p : this.points) {
			cx += p.x;
			cy += p.y;
			cz += p.z;
		}
		int n = this.points.size();
		cx /= n;
		cy /= n;
		cz /= n;
		for (Point33 p : this.points) {
			p.set((float) (cx + (p.x - cx) * scale), (float) (cy + (p.y - cy) * scale), (float) (cz + (p.z - cz) * scale));
		}
		if (withRadius) {
			this.radius *= (float) scale;
		}
		this.modified = true;
	}

	/** A copy of the chain with the given diameter, its bounds computed. */
	public Group2 scale(double size) {
		Group2 copy = new Group2(this.appContext, getSettings());
		List<Point32> members = new ArrayList<>();
		for (Point33 p : this.points) {
			members.add(new Point32(p));
		}
		copy.setMembers(members, (float) (size / 2.0));
		copy.setMatrix(getMatrix());
		copy.finish();
		return copy;
	}

	/**
	 * Lays the chain out in a group: smooths its inner points (each to the mean of itself and its neighbours),
	 * closes it or not and adds it to the group.
	 *
	 * @param name     the name it takes, or empty to keep its own
	 * @param keepEnds whether the end points stay (of an open chain)
	 */
	public void layout(Bone parent, String name, boolean smooth, boolean keepEnds, boolean closed, boolean notify) {
		int n = this.points.size();
		if (smooth && n > 2) {
			List<Point33> old = new ArrayList<>();
			for (Point33 p : this.points) {
				old.add(new Point33(p));
			}
			for (int i = 0; i < n; i++) {
				boolean end = i == 0 || i == n - 1;
				if (end && (keepEnds || !closed)) {
					continue;
				}
				Point33 a = old.get((i + n - 1) % n);
				Point33 b = old.get((i + 1) % n);
				Point33 c = old.get(i);
				this.points.get(i).set((a.x + b.x + c.x) / 3f, (a.y + b.y + c.y) / 3f, (a.z + b.z + c.z) / 3f);
			}
		}
		this.closed = closed;
		if (name != null && !name.isEmpty()) {
			setName(name, false);
		}
		if (parent != null) {
			parent.addElement(this);
		}
		updateBounds();
		if (notify) {
			setChanged(true);
		}
	}

	public boolean isClosed() {
		return this.closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addParts(List<?> newParts) {
		this.parts.addAll(newParts);
		this.modified = true;
	}

	/** The sections of the group in a project. */
	public List<Object> getSections() {
		return this.sections;
	}

	public String getDescription() {
		return this.description;
	}

	public DataSet getDataSet() {
		return this.dataSet;
	}

	public CameraModel getCamera() {
		return this.camera;
	}

	/** Marks what was computed from the group as out of date. */
	public void invalidate() {
		this.modified = true;
		setChanged(true);
	}

	/** Finishes building: computes the bounds of the chain. */
	public void finish() {
		updateBounds();
	}

	@Override
	public void updateBounds() {
		if (!this.points.isEmpty()) {
			BoundingBox box = new BoundingBox();
			for (Point33 p : this.points) {
				box.include(new Point33(p.x - this.radius, p.y - this.radius, p.z - this.radius));
				box.include(new Point33(p.x + this.radius, p.y + this.radius, p.z + this.radius));
			}
			this.bounds = box;
		}
		super.updateBounds();
	}

	@Override
	public int getElementCount() {
		return Math.max(1, this.points.size());
	}
}
