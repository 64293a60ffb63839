package unnamed;

/** How the render panel of a scene view handles depth. */
public enum DepthMode {
	ESON
}
