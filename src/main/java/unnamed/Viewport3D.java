package unnamed;

/**
 * The 3D view of the scene: a view whose drawing surface is the renderer stand-in (see {@link Query}).
 */
public class Viewport3D extends Query {

	private static final long serialVersionUID = 1L;

	public Viewport3D(AppContext appContext) {
		super(appContext, true, true, ViewMode.VIEW3D);
	}
}
