package unnamed;

import java.util.StringJoiner;

/**
 * What the render of a document shows: surfaces, outlines, points, markers and text. All are shown until they are
 * turned off.
 */
public class RenderOptions2 {

	private boolean surfacesShown;
	private boolean outlinesShown;
	private boolean pointsShown;
	private boolean markersShown;
	private boolean textShown;

	public RenderOptions2() {
		reset();
	}

	/** Shows everything again. */
	public void reset() {
		surfacesShown = true;
		outlinesShown = true;
		pointsShown = true;
		markersShown = true;
		textShown = true;
	}

	public void setSurfacesShown(boolean shown) {
		this.surfacesShown = shown;
	}

	public void setOutlinesShown(boolean shown) {
		this.outlinesShown = shown;
	}

	public void setPointsShown(boolean shown) {
		this.pointsShown = shown;
	}

	public void setMarkersShown(boolean shown) {
		this.markersShown = shown;
	}

	public void setTextShown(boolean shown) {
		this.textShown = shown;
	}

	/** The kinds shown, separated by commas. */
	@Override
	public String toString() {
		StringJoiner shown = new StringJoiner(",");
		String[] names = {"surfaces", "outlines", "points", "markers", "text"};
		boolean[] flags = {surfacesShown, outlinesShown, pointsShown, markersShown, textShown};
		for (int i = 0; i < names.length; i++) {
			if (flags[i]) {
				shown.add(names[i]);
			}
		}
		return shown.toString();
	}
}
