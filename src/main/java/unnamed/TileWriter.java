package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import geometry.Matrix4;

/**
 * Writes the descriptor of a tiled station: how its panorama was cut into tiles and where it is
 * placed, as an XML properties file beside the tiles.
 */
public final class TileWriter {

	private TileWriter() {
	}

	/**
	 * @param path       the descriptor file, without its extension
	 * @param imageSize  the size of the source image
	 * @param tileSize   the size of the image that was cut, after scaling
	 * @param rows       the number of tile columns around the panorama
	 * @param edges      whether the tiles carry edge margins
	 * @param comment    the comment at the top of the file, or null
	 * @param attributes further entries, or null
	 * @return whether the file was written
	 */
	public static boolean write(int pageIndex, Resolution resolution, Path path, String name, Matrix4 transform,
			Dimension imageSize, Dimension tileSize, int rows, int margin, double skew, int tileRotation, boolean edges,
			String extra, String format, int offsetX, int scale, int alpha, String author, String prefix, int rotation,
			String label, Date timestamp, String comment, ImageType type, String baseName, Mode mode,
			Map<String, ?> attributes) {
		Properties p = new Properties();
		p.setProperty("pageIndex", String.valueOf(pageIndex));
		p.setProperty("resolution", String.valueOf(resolution));
		p.setProperty("name", String.valueOf(name));
		p.setProperty("transform", transform != null ? CoordinateConverter.format(transform, false, false) : "");
		p.setProperty("imageSize", imageSize.width + "x" + imageSize.height);
		p.setProperty("tileSize", tileSize.width + "x" + tileSize.height);
		p.setProperty("rows", String.valueOf(rows));
		p.setProperty("margin", String.valueOf(margin));
		p.setProperty("skew", String.valueOf(skew));
		p.setProperty("tileRotation", String.valueOf(tileRotation));
		p.setProperty("edges", String.valueOf(edges));
		p.setProperty("extra", String.valueOf(extra));
		p.setProperty("format", String.valueOf(format));
		p.setProperty("offsetX", String.valueOf(offsetX));
		p.setProperty("scale", String.valueOf(scale));
		p.setProperty("alpha", String.valueOf(alpha));
		p.setProperty("author", String.valueOf(author));
		p.setProperty("prefix", String.valueOf(prefix));
		p.setProperty("rotation", String.valueOf(rotation));
		p.setProperty("label", String.valueOf(label));
		p.setProperty("timestamp", timestamp != null ? String.valueOf(timestamp.getTime()) : "");
		p.setProperty("type", String.valueOf(type));
		p.setProperty("baseName", String.valueOf(baseName));
		p.setProperty("mode", String.valueOf(mode.getCode()));
		if (attributes != null) {
			attributes.forEach((key, value) -> p.setProperty(key, String.valueOf(value)));
		}
		Path file = path.resolveSibling(DragState.NAMING.format(path.getFileName().toString(), true));
		try (OutputStream out = Files.newOutputStream(file)) {
			p.storeToXML(out, comment);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
