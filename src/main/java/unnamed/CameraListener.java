package unnamed;

import java.util.EventListener;

/**
 * Follows the camera of a view and the origin that positions are given from.
 */
public interface CameraListener extends EventListener {

	/** The origin of the positions (a {@link Document2.Vector3} in the event) moved. */
	void cameraChanged(SceneToolbarDockable event);

	void onCameraMoved(SceneToolbarDockable event);

	void onCameraRotated(SceneToolbarDockable event);

	void onZoomChanged(SceneToolbarDockable event);

	void onProjectionChanged(SceneToolbarDockable event);

	void onCameraReset(SceneToolbarDockable event);
}
