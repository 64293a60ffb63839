/*
 * Keys a cached result by view mode, label, camera view and dragging state. A flagged key equals
 * no key, not even itself. hashCode leaves out the camera view, so keys that differ only in view
 * share a hash.
 */
package unnamed;

import java.util.Objects;

public class CacheKey {
	final DragState camera;
	final String label;
	final ViewMode viewMode;
	final boolean flagged;

	/** * Holds the key */
	public CacheKey(DragState aCamSt, String name, ViewMode mode, boolean aflagged) {
		this.camera = aCamSt;
		this.label = name;
		this.viewMode = mode;
		this.flagged = aflagged;
	}
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CacheKey))
			return false;
		CacheKey other = (CacheKey) obj;
		// Flagged keys are unequal to everything, which keeps them from matching any cached entry.
		if (flagged || other.flagged)
			return false;
		if (viewMode.equals(other.viewMode)) {
			if (label.equals(other.label)) {
				if (camera.sameView(other.camera)) {
					if (camera.isDragging() == other.camera.isDragging())
						return true;
					else
						return false;
				} else
					return false;
			} else
				return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(camera.isDragging(), label, viewMode);
	}
}
