package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import geometry.Vector3;

/**
 * An overview map of a site: a view that draws the image of its schema at a zoom factor, with a marker on the
 * location shown. It belongs to a gallery view (its query), whose selection it can show.
 */
public class MapView extends Query implements Viewer, ViewListener {

	private static final long serialVersionUID = 1L;

	private Schema schema;
	private transient BufferedImage image;
	private Query query;
	private Point2D.Double location;
	private double zoomFactor = 1.0;
	private boolean primaryMode = true;
	private boolean secondaryMode;

	public MapView(AppContext appContext, InteractionMode mode, String name) {
		super(appContext, true, false, ViewMode.DEFAULT);
		setViewName(name);
		this.interactionMode = mode;
	}

	/** Shows a schema, with the location of a point (null for none) as seen by a camera (null: as is). */
	public void show(Schema schema, Vector3 point, CameraModel camera) {
		setSchema(schema);
		if (point != null) {
			showLocation(point, camera, 1f, 1f);
		}
	}

	/** Marks a point on the map, in image pixels after scaling; a camera turns it into its view first. */
	public void showLocation(Vector3 point, CameraModel camera, float scaleX, float scaleY) {
		double x = point.x;
		double y = point.y;
		if (camera != null) {
			Document2.Point3 view = camera.toViewCoordinates(point.x, point.y, point.z, true);
			x = view.x;
			y = view.y;
		}
		location = new Point2D.Double(x * scaleX, y * scaleY);
		repaint();
	}

	/** Zooms the map onto a point; false if the point lies outside the map. */
	public boolean rescaleSelection(double x, double y, double zoom) {
		if (image == null || x < 0 || y < 0 || x > image.getWidth() || y > image.getHeight()) {
			return false;
		}
		zoomFactor = zoom;
		location = new Point2D.Double(x, y);
		repaint();
		return true;
	}

	@Override
	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
		reloadView();
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	public void setTitle(String title) {
		setViewTitle(title);
	}

	public void setDescription(String description) {
		setToolTipText(description);
	}

	public void setReadOnly(boolean readOnly) {
		setSelectionEnabled(!readOnly);
	}

	/** Whether the location marker is drawn. */
	public void setPrimaryMode(boolean primaryMode) {
		this.primaryMode = primaryMode;
		repaint();
	}

	/** Whether the schema's title is drawn on the map. */
	public void setSecondaryMode(boolean secondaryMode) {
		this.secondaryMode = secondaryMode;
		repaint();
	}

	public void refresh() {
		repaint();
	}

	@Override
	public void reload() {
		reloadView();
	}

	/** Reads the schema's image again and draws the map. */
	public void reloadView() {
		image = null;
		if (schema != null && schema.hasImage()) {
			File file = schema.getBaseDirectory().resolve(schema.getSource().getPath()).toFile();
			try {
				image = ImageIO.read(file);
			} catch (IOException e) {
				Log.logger.warn(file + ": " + e.getMessage());
			}
		}
		repaint();
	}

	@Override
	public void onChange(ChangeEvent2 event) {
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Rectangle area = getCanvas().getBounds();
		Graphics map = g.create(area.x, area.y, area.width, area.height);
		try {
			if (image != null) {
				map.drawImage(image, 0, 0, (int) (image.getWidth() * zoomFactor), (int) (image.getHeight() * zoomFactor),
						null);
			}
			if (primaryMode && location != null) {
				int x = (int) (location.x * zoomFactor);
				int y = (int) (location.y * zoomFactor);
				map.setColor(Color.RED);
				map.drawLine(x - 5, y, x + 5, y);
				map.drawLine(x, y - 5, x, y + 5);
			}
			if (secondaryMode && schema != null && schema.getTitle() != null) {
				map.setColor(Color.BLACK);
				map.drawString(schema.getTitle(), 4, map.getFontMetrics().getAscent() + 2);
			}
		} finally {
			map.dispose();
		}
	}
}
