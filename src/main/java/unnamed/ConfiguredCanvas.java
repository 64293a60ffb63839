/*
 * A Java 3D Canvas3D subclass that passes its graphics configuration, and optionally the
 * off-screen flag, to the parent canvas. It also holds one class-wide text value, which the static
 * block replaces with an empty string while it is still null.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class ConfiguredCanvas extends Canvas3D {
	private static String defaultText;

	static
	{
		if(getDefaultText() == null)
			setDefaultText("");
	}

	public ConfiguredCanvas(GraphicsConfiguration configuration)
	{
		super(configuration);
	}

	public ConfiguredCanvas(GraphicsConfiguration configuration, boolean offScreen)
	{
		super(configuration, offScreen);
	}

	public static void setDefaultText(String text)
	{
		defaultText = text;
	}

	public static String getDefaultText()
	{
		return defaultText;
	}
}
