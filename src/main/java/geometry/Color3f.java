package geometry;

/**
 * A colour with float channels from 0 to 1.
 */
public class Color3f extends org.jogamp.vecmath.Color3f {
	private static final long serialVersionUID = 1L;

	public Color3f(float r, float g, float b) {
		super(r, g, b);
	}
}
