package unnamed;

import java.util.Calendar;
import java.util.List;

/**
 * A view of the timeline at a scale of its own, scrolled to a time (the whole project, or one category for a
 * preview), with a selected node.
 */
public class CalendarView extends TimelinePanel {

	private static final long serialVersionUID = 1L;

	private final Category category;
	private final Calendar calendar = Calendar.getInstance();
	private final Viewport2 viewport = new Viewport2();
	private final Selection selection = new Selection();
	private int offset;

	/** @param category the category shown, or null for the whole project */
	public CalendarView(MainWindow window, Category category) {
		super(window);
		this.category = category;
		if (category != null) {
			calendar.setTime(category.getStart().getTime());
		}
	}

	/** The time at the left side (less the offset of the last scroll). */
	public Calendar getCalendar() {
		return calendar;
	}

	public Viewport2 getViewport() {
		viewport.width = getVisibleRect().width;
		return viewport;
	}

	public Selection getSelection() {
		return selection;
	}

	/** Shows the time at the scale, {@code -offset} pixels from the left side (a negative offset moves it right). */
	public void scrollTo(Calendar time, double scale, int offset) {
		calendar.setTime(time.getTime());
		viewport.scale = scale;
		this.offset = offset;
		repaint();
	}

	/** The height the rows need. */
	public int getContentHeight() {
		return updateHeight();
	}

	@Override
	public void showTime(long time) {
		getDisplayedTime().setTimeInMillis(time);
		repaint();
	}

	@Override
	protected List<BaseNode> nodes() {
		return category == null ? super.nodes()
				: super.nodes().stream().filter(node -> node == category || node.getParent() == category).toList();
	}

	@Override
	protected long origin() {
		return calendar.getTimeInMillis() + (long) (offset / viewport.scale);
	}

	@Override
	protected double pixelsPerMilli() {
		return viewport.scale;
	}

	@Override
	protected boolean isSelected(BaseNode node) {
		return selection.selected == node;
	}
}
