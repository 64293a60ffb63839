package unnamed;

import java.util.EnumMap;
import java.util.Map;

import geometry.Matrix4;

/**
 * The catalog of a document: one root group per kind of content (by how it is loaded), and the
 * timeline on which groups are placed by their time (in whole seconds).
 */
public class Catalog2 {

	private final Project project;
	private final Map<LoadMode, Bone> roots = new EnumMap<>(LoadMode.class);
	private final Map<LoadMode, Matrix4> settings = new EnumMap<>(LoadMode.class);

	public Catalog2(Project project) {
		this.project = project;
	}

	/** The time on the timeline, in seconds, of a time in milliseconds. */
	public static long toTimelineTime(long millis) {
		return Math.floorDiv(millis, 1000L);
	}

	/** Whether a group is placed on the timeline: it has a time. */
	public static boolean isOnTimeline(Bone bone) {
		return bone != null && bone.getTime() > 0L;
	}

	/** The placement applied to the content loaded in the given way; the identity until one is set. */
	public Matrix4 getSettings(LoadMode mode) {
		return this.settings.computeIfAbsent(mode, m -> {
			Matrix4 identity = new Matrix4();
			identity.setIdentity();
			return identity;
		});
	}

	/** The root group for the content loaded in the given way; made on first use. */
	public Bone getBone(LoadMode mode) {
		return this.roots.computeIfAbsent(mode,
				m -> new Bone(this.project, this.project.getRootFolder(), m.name().toLowerCase()));
	}
}
