package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * A point of a scan: its number in the scan file (-1 when its coordinates are not finite), its
 * position and its packed RGB colour.
 */
public record CachePoint(int index, float x, float y, float z, int rgb) {

	public int getIndex() {
		return index;
	}

	/**
	 * Reads the points of a text point file, one per line: x y z, then optionally an intensity and
	 * r g b. Lines with fewer than three numbers (such as the count line of a PTS file) are passed over.
	 * The points go on as the settings keep them: every step-th point of the file that the octree
	 * filter keeps, less the origin, without those whose intensity is below the least value, those
	 * closer than the tolerance to the point kept before them and those the point filter leaves out.
	 */
	public static void read(Path file, Settings settings, Consumer<CachePoint> points) {
		try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
			int number = 0;
			int kept = 0;
			CachePoint last = null;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] parts = line.trim().split("[\\s,;]+");
				if (parts.length < 3) {
					continue;
				}
				double x, y, z;
				double value = Double.NaN;
				int rgb = 0;
				try {
					x = Double.parseDouble(parts[0]);
					y = Double.parseDouble(parts[1]);
					z = Double.parseDouble(parts[2]);
					if (parts.length == 4 || parts.length >= 7) {
						value = Double.parseDouble(parts[3]);
					}
					if (parts.length >= 6) {
						int n = parts.length;
						rgb = (Integer.parseInt(parts[n - 3]) & 0xFF) << 16 | (Integer.parseInt(parts[n - 2]) & 0xFF) << 8
								| (Integer.parseInt(parts[n - 1]) & 0xFF);
					}
				} catch (NumberFormatException notAPoint) {
					continue;
				}
				int index = number++;
				if (!settings.filterMode.keeps(index, settings.quality) || kept++ % Math.max(1, settings.step) != 0
						|| value < settings.minValue) {
					continue;
				}
				if (settings.origin != null) {
					x -= settings.origin.x;
					y -= settings.origin.y;
				}
				boolean finite = Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
				CachePoint point = new CachePoint(finite ? index : -1, (float) x, (float) y, (float) z, rgb);
				if (last != null && Math.hypot(Math.hypot(point.x - last.x, point.y - last.y), point.z - last.z)
						< settings.tolerance) {
					continue;
				}
				if (settings.pointFilter == null || settings.pointFilter.test(point)) {
					last = point;
					points.accept(point);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
