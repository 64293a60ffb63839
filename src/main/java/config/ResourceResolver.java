package config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.Log;

/**
 * The configuration resource of the point-cache tools ({@value #RESOURCE} on the class path):
 * loading it sets the placement settings it names. Without it the settings keep their defaults.
 */
public final class ResourceResolver {

	public static final ResourceResolver INSTANCE = new ResourceResolver();

	private static final String RESOURCE = "/config.properties";

	private ResourceResolver() {
	}

	public void load() {
		try (InputStream in = ResourceResolver.class.getResourceAsStream(RESOURCE)) {
			if (in == null) {
				return;
			}
			Properties properties = new Properties();
			properties.load(in);
			String quality = properties.getProperty("octreeFilterPointQuality");
			if (quality != null) {
				Placement.octreeFilterPointQuality = Integer.parseInt(quality.trim());
			}
		} catch (IOException | NumberFormatException e) {
			Log.logger.warn(RESOURCE + ": " + e.getMessage());
		}
	}
}
