package f;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Query;

/**
 * A bar of navigation buttons over a view: its items side by side (none while it is folded), the
 * paints of its fill, outline and border, and an optional background image.
 */
public abstract class PanelBase extends Item {

	protected final Query query;
	protected final List<Item> children = new ArrayList<>();
	protected Paint fillPaint;
	protected Paint outlinePaint;
	protected Paint borderPaint;
	protected boolean selected;
	private boolean expanded = true;
	private OutputFormat2 backgroundImage;

	protected PanelBase(Query query) {
		super(0, 0);
		this.query = query;
	}

	public Query getQuery() {
		return query;
	}

	/** Whether the bar reacts to the pointer passing over it. */
	protected boolean isHoverable() {
		return true;
	}

	/** The pointer events the bar takes (a mask of {@code EventType} bits). */
	protected abstract int getEventMask();

	/** The items' widths side by side; 0 while folded. */
	@Override
	public int getWidth() {
		int width = 0;
		if (expanded) {
			for (Item child : children) {
				width += child.getWidth();
			}
		}
		return width;
	}

	/** The height of the highest item; 0 while folded. */
	@Override
	public int getHeight() {
		int height = 0;
		if (expanded) {
			for (Item child : children) {
				height = Math.max(height, child.getHeight());
			}
		}
		return height;
	}

	/** The outline of the bar, centred in the height of the clip. */
	public RoundRectangle2D getButtonShape(Dimension clip) {
		return new RoundRectangle2D.Double(0, (clip.height - getHeight()) / 2.0, getWidth(), getHeight(), 10, 10);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void addCategory(Category category) {
		children.add(category);
	}

	public void addItem(Item item) {
		children.add(item);
	}

	public void setBackgroundImage(OutputFormat2 image) {
		this.backgroundImage = image;
	}
}
