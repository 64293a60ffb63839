/*
 * Pairs a name with an AWT colour; eight predefined instances are kept in a fixed array that
 * values() hands out as a copy. rgb converts the 0-255 channels to the 0-1 floats Java3D uses.
 * getColor, color and getValue all return the same colour, and toString gives the name.
 */
package unnamed;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

/**
 * A colour with a name, as an AWT colour and as a Java3D colour; the basic colours are predefined.
 */
public final class NamedColor {

	public static final NamedColor COLOR_WHITE = new NamedColor("WHITE", Color.WHITE);
	public static final NamedColor COLOR_RED = new NamedColor("RED", Color.RED);
	public static final NamedColor COLOR_GREEN = new NamedColor("GREEN", Color.GREEN);
	public static final NamedColor COLOR_BLUE = new NamedColor("BLUE", Color.BLUE);
	public static final NamedColor COLOR_YELLOW = new NamedColor("YELLOW", Color.YELLOW);
	public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("LIGHT_GRAY", Color.LIGHT_GRAY);
	public static final NamedColor COLOR_DARK_GRAY = new NamedColor("DARK_GRAY", Color.DARK_GRAY);
	public static final NamedColor COLOR_BLACK = new NamedColor("BLACK", Color.BLACK);

	/**
	 * The order here is the order values() returns.
	 */
	private static final NamedColor[] PREDEFINED = { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_YELLOW,
			COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK };

	private final String name;
	private final Color color;

	public NamedColor(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	/** The predefined colours. */
	public static NamedColor[] values() {
		// Cloning keeps callers who change the returned array from altering the shared one.
		return PREDEFINED.clone();
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public Color color() {
		return color;
	}

	public Object getValue() {
		return color;
	}

	public Color3f rgb() {
		// Alpha is dropped; for example a channel of 128 becomes about 0.502.
		return new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
	}

	@Override
	public String toString() {
		return name;
	}
}
