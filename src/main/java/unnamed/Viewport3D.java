package unnamed;

/**
 * The 3D view of the scene (see {@link Query}), with its tool bar and status line.
 */
public class Viewport3D extends Query {

	private static final long serialVersionUID = 1L;

	public Viewport3D(AppContext appContext) {
		super(appContext, true, true, ViewMode.VIEW3D);
	}
}
