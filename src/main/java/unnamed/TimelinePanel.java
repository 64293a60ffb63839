package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The timeline of the main window: a time axis, and below it a bar for each category and (as the project lays
 * them out) for each of its items, from their start for their duration, with a line at the time shown.
 */
public class TimelinePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The first and last time shown, in milliseconds since the epoch. */
	public static long startTime = System.currentTimeMillis();
	public static long endTime = startTime + 60_000L;
	/** Pixels per millisecond; fitted to the width when the timeline is drawn. */
	public static double scale = 0.001;
	public static int rowHeight = 20;
	public static int rowGap = 4;
	public static int margin = Metrics.headerHeight + 4;

	protected final MainWindow window;
	private final Calendar displayedTime = Calendar.getInstance();
	private JScrollPane scrollPane;

	public TimelinePanel(MainWindow window) {
		this.window = window;
		setBackground(Color.WHITE);
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/** The time the line is drawn at. */
	public Calendar getDisplayedTime() {
		return displayedTime;
	}

	/** Makes the time the project's current time, which the window then shows, and draws the timeline again. */
	public void showTime(long time) {
		window.getAppModel().setCurrentTime(time);
		repaint();
	}

	/** Fits the height to the rows; the new height. */
	public int updateHeight() {
		int height = margin;
		for (BaseNode node : nodes()) {
			height = Math.max(height, node.getTop() + rowHeight + rowGap);
		}
		if (scrollPane != null) {
			height = Math.max(height, scrollPane.getViewport().getHeight());
		}
		setPreferredSize(new Dimension(getWidth(), height));
		return height;
	}

	/** The categories shown, each followed by its items. */
	protected List<BaseNode> nodes() {
		return window.getAppModel().getCategories().stream()
				.<BaseNode> mapMulti((category, out) -> {
					out.accept(category);
					category.getItems().forEach(out);
				}).toList();
	}

	protected long origin() {
		return startTime;
	}

	protected double pixelsPerMilli() {
		if (endTime > startTime && getWidth() > 0) {
			scale = (double) getWidth() / (endTime - startTime);
		}
		return scale;
	}

	/** Whether the node is drawn with the colour of the selection. */
	protected boolean isSelected(BaseNode node) {
		return false;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		double perMilli = pixelsPerMilli();
		long origin = origin();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, getWidth(), Metrics.headerHeight);
		boolean collapsed = window.getAppModel().isCollapsed();
		for (BaseNode node : nodes()) {
			if (node instanceof Item && (collapsed || !((Category) node.getParent()).isExpanded())) {
				continue;
			}
			int x = (int) ((node.getStart().getTimeInMillis() - origin) * perMilli);
			int width = Math.max(2, (int) (node.getDuration() * perMilli));
			g.setColor(isSelected(node) ? Color.ORANGE : node instanceof Category ? Color.GRAY : Color.CYAN.darker());
			g.fillRect(x, node.getTop(), width, rowHeight);
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(node.getName()), x + 2, node.getTop() + rowHeight - 5);
		}
		int now = (int) ((displayedTime.getTimeInMillis() - origin) * perMilli);
		g.setColor(Color.RED);
		g.drawLine(now, 0, now, getHeight());
	}
}
