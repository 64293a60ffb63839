package unnamed;

/**
 * Which ways of moving a view a loaded page allows: panning, zooming, rotating, snapping to
 * points and following a target.
 */
public class NavigationSettings {
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private boolean rotateEnabled = true;
	private boolean snapEnabled;
	private boolean followEnabled;

	public void setPanEnabled(boolean panEnabled) {
		this.panEnabled = panEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public void setRotateEnabled(boolean rotateEnabled) {
		this.rotateEnabled = rotateEnabled;
	}

	public void setSnapEnabled(boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}

	public void setFollowEnabled(boolean followEnabled) {
		this.followEnabled = followEnabled;
	}
}
