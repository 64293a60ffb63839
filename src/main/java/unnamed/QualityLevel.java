package unnamed;

/**
 * The render quality of the views: none, medium or high. A level takes its image patches from a source and
 * draws them to a target (see {@link PatchSource}).
 */
public enum QualityLevel {
	NONE(PatchSource.ORIG, PatchSource.ORIG),
	MEDIUM(PatchSource.ORIG, PatchSource.Z),
	HIGH(PatchSource.Z, PatchSource.Z);

	private final PatchSource source;
	private final PatchSource target;

	QualityLevel(PatchSource source, PatchSource target) {
		this.source = source;
		this.target = target;
	}

	public boolean matches(QualityLevel level) {
		return this == level;
	}

	public PatchSource getSource() {
		return source;
	}

	public PatchSource getTarget() {
		return target;
	}
}
