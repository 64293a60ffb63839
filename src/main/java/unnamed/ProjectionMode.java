package unnamed;

/**
 * How the visibility of the scene's points is computed: from the Java 3D scene, or from the octree
 * in memory or in its file.
 */
public enum ProjectionMode {
	JAVA3D,
	OCTREE,
	OCTREEFILE
}
