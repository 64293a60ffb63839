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
	 */
	public static void read(Path file, Consumer<CachePoint> points) {
		try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
			int number = 0;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] parts = line.trim().split("[\\s,;]+");
				if (parts.length < 3) {
					continue;
				}
				float x, y, z;
				int rgb = 0;
				try {
					x = Float.parseFloat(parts[0]);
					y = Float.parseFloat(parts[1]);
					z = Float.parseFloat(parts[2]);
					if (parts.length >= 6) {
						int n = parts.length;
						rgb = (Integer.parseInt(parts[n - 3]) & 0xFF) << 16 | (Integer.parseInt(parts[n - 2]) & 0xFF) << 8
								| (Integer.parseInt(parts[n - 1]) & 0xFF);
					}
				} catch (NumberFormatException notAPoint) {
					continue;
				}
				boolean finite = Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(z);
				points.accept(new CachePoint(finite ? number : -1, x, y, z, rgb));
				number++;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
