package imaging;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;
import geometry.Point32;
import unnamed.DataItem;
import unnamed.Planar;

/**
 * An image frame: an image with the way it is resampled. A frame of an equirectangular panorama
 * (longitude across, latitude down) renders into samples on the unit sphere.
 */
public class Frame2 {
	private final BufferedImage image;
	private final Interpolation interpolation;

	private Frame2(BufferedImage image, Interpolation interpolation) {
		this.image = image;
		this.interpolation = interpolation;
	}

	/**
	 * A frame of the image, or null if there is no image.
	 */
	public static Frame2 create(BufferedImage image, Interpolation interpolation) {
		return image != null ? new Frame2(image, interpolation) : null;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * The frame scaled so that its longer side is the given size; a smaller image stays as it is
	 * unless it is to be enlarged.
	 */
	public Frame2 resize(int size, boolean enlarge) {
		int longer = Math.max(image.getWidth(), image.getHeight());
		if (longer == size || (longer < size && !enlarge)) {
			return this;
		}
		double scale = (double) size / longer;
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage scaled = new BufferedImage(w, h,
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint(interpolation));
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		return new Frame2(scaled, interpolation);
	}

	private static Object hint(Interpolation interpolation) {
		switch (interpolation != null ? interpolation : Interpolation.DEFAULT) {
		case DEFAULT:
		default:
			return RenderingHints.VALUE_INTERPOLATION_BILINEAR;
		}
	}

	/**
	 * Samples the panorama within (or outside) the spherical quadrilateral whose corners are the
	 * given directions: one sample on the unit sphere per step pixels across and down, colored from
	 * the base image at the same place (from the frame's image if there is no base).
	 *
	 * @param base the image the colors are taken from, or null
	 * @param step the pixel step between samples (at least 1)
	 * @param rotation turns the corner directions before the test, or null
	 * @param filter keeps only the samples it accepts, or null
	 * @param corners the corner directions of the region, in order around it
	 * @param marginDegrees how far outside the region's edges a sample still counts as inside
	 * @param inside whether the samples inside the region are taken (else those outside)
	 * @param name the name of the rendering in the report
	 * @param report receives a line on the result, or null
	 * @return the samples
	 */
	public List<DataItem> render(BufferedImage base, int step, Matrix4 rotation, Predicate<DataItem> filter,
			List<Point32> corners, int marginDegrees, boolean inside, String name, Consumer<String> report) {
		int n = corners.size();
		Vector3d[] c = new Vector3d[n];
		Vector3d centre = new Vector3d();
		for (int i = 0; i < n; i++) {
			Point32 p = new Point32(corners.get(i));
			if (rotation != null) {
				rotation.transform(p);
			}
			c[i] = new Vector3d(p);
			c[i].normalize();
			centre.add(c[i]);
		}
		Vector3d[] edges = new Vector3d[n];
		for (int i = 0; i < n; i++) {
			edges[i] = new Vector3d();
			edges[i].cross(c[i], c[(i + 1) % n]);
			if (edges[i].dot(centre) < 0.0) {
				edges[i].negate();
			}
			edges[i].normalize();
		}
		double margin = -Math.sin(Math.toRadians(marginDegrees));
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage colors = base != null ? base : image;
		int s = Math.max(1, step);
		List<DataItem> samples = new ArrayList<DataItem>();
		for (int y = 0; y < h; y += s) {
			double lat = Math.PI * (y - 0.5 * h) / h;
			for (int x = 0; x < w; x += s) {
				double lon = 2.0 * Math.PI * x / w;
				Vector3d d = new Vector3d(Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat));
				boolean in = n >= 3;
				for (int i = 0; i < n && in; i++) {
					in = edges[i].dot(d) >= margin;
				}
				if (in != inside) {
					continue;
				}
				int cx = Math.min(colors.getWidth() - 1, x * colors.getWidth() / w);
				int cy = Math.min(colors.getHeight() - 1, y * colors.getHeight() / h);
				DataItem sample = new Planar(new Point32(d), colors.getRGB(cx, cy) & 0xFFFFFF);
				if (filter == null || filter.test(sample)) {
					samples.add(sample);
				}
			}
		}
		if (report != null) {
			report.accept(name + ": " + samples.size());
		}
		return samples;
	}
}
