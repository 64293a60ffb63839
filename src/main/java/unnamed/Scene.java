package unnamed;

/** The scene of an application window as its toolbars and settings see it: its views, lock and selection mode. */
public class Scene {

	private final AppController controller;

	public Scene(AppController controller) {
		this.controller = controller;
	}

	/** The viewers of the window; null while none is attached. */
	public SceneView getView() {
		return controller.getContext() == null ? null : controller.getContext().getSceneView();
	}

	public boolean isUnlocked() {
		return !controller.isLocked();
	}

	public void toggleSelectionMode() {
		controller.setSelectionMode(!controller.isSelectionMode());
	}
}
