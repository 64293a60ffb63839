package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import geometry.Matrix42;

/**
 * An item of a category: a keyframe that places an element of the scene (with one of its
 * options) on a layer for a duration. It keeps the saved state of its element, the items it is
 * linked with, its entries and its own values.
 */
public class Item extends BaseNode {

	private static final AtomicLong NEXT_ID = new AtomicLong(1L);

	private final long id = NEXT_ID.getAndIncrement();
	private final AppContext scene;
	private String index;
	private Element2 element;
	private Detail layer;
	private Option option;
	private long startTime;
	private long duration;
	private long currentTime;
	private Document2.Matrix4 position;
	private Document2.Point3 elementPosition;
	private ActionLog actionLog;
	private int repositionMode = 1;
	private boolean reposition;
	private boolean active = true;
	private String interpolation = "";
	private String easing = "";
	private String comment;
	private final ArrayList<BaseNode> linkedNodes = new ArrayList<>();
	private final List<Object> entries = new ArrayList<>();
	private final Map<String, Object> values = new HashMap<>();

	/** A new item of the sequence, not yet one of its items. */
	public Item(Category sequence, AppContext scene) {
		super(sequence, "");
		this.scene = scene;
	}

	public long getId() {
		return this.id;
	}

	/** The category the item belongs to. */
	public Category getCategory() {
		return getParent() instanceof Category category ? category : null;
	}

	/** The kind of the item: the mode of its category. */
	public SequenceMode getType() {
		Category category = getCategory();
		return category != null ? category.getMode() : SequenceMode.Sequenceur_Camera;
	}

	/** The timeline the item is placed on: its category. */
	public Category getTimeline() {
		return getCategory();
	}

	/** The row number of the item in its sequence. */
	public String getIndex() {
		return this.index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public Element2 getElement() {
		return this.element;
	}

	public void setElement(Element2 element) {
		this.element = element;
	}

	public Detail getLayer() {
		return this.layer;
	}

	public void setLayer(Detail layer) {
		this.layer = layer;
	}

	public Option getOption() {
		return this.option;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	/** The duration in milliseconds. */
	@Override
	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** The amount of the item: its duration. */
	public long getAmount() {
		return this.duration;
	}

	/** The duration in the largest unit that fits it. */
	public Timing getTiming() {
		TimeUnit2 unit = AmountFormatter.unitFor(this.duration);
		return new Timing(unit, this.duration / TimeUnit2.toBaseUnits(1, unit));
	}

	/** A duration given in a unit. */
	public static final class Timing {
		private final TimeUnit2 unit;
		private final double value;

		Timing(TimeUnit2 unit, double value) {
			this.unit = unit;
			this.value = value;
		}

		public TimeUnit2 getUnit() {
			return this.unit;
		}

		public double getValue() {
			return this.value;
		}
	}

	/** Places the item on the timeline: its category plays it from this time on. */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public Calendar getStart() {
		return getStartTime();
	}

	public Calendar getStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.startTime);
		return calendar;
	}

	public Calendar getEndTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.startTime + this.duration);
		return calendar;
	}

	/** The start of the item. */
	public Calendar getCalendar() {
		return getStartTime();
	}

	/**
	 * Moves the item to a time: its element goes back to its saved state (saved first when the item has none), then
	 * the rows of the item's layer move it one after the other, each by its move over its amount of time, the row
	 * under way by the share of its time gone.
	 *
	 * @param from the lowest time to go to, in milliseconds from the item's start
	 * @param to the time to go to, in milliseconds as the calendar counts them
	 * @param listener told of the new time when it is a {@link Runnable}
	 * @param notify tell the timeline
	 */
	public void seek(long from, long to, Object listener, boolean notify) {
		this.currentTime = Math.max(from, Math.min(to - this.startTime, this.duration));
		if (this.element != null) {
			if (this.actionLog == null) {
				this.actionLog = this.element.getActionLog();
			}
			applyActionLog(this.actionLog);
			Matrix42 placement = new Matrix42(this.element.getMatrix());
			long left = this.currentTime;
			for (Element4 row : this.layer != null ? this.layer.getElements() : List.<Element4>of()) {
				double share = left <= 0 ? 0.0 : left >= row.getAmount() ? 1.0 : left / (double) row.getAmount();
				placement.m03 += (float) (row.getPosition().x * share);
				placement.m13 += (float) (row.getPosition().y * share);
				placement.m23 += (float) (row.getPosition().z * share);
				left -= row.getAmount();
			}
			this.element.setMatrix(placement);
			this.element.updateBounds();
		}
		if (listener instanceof Runnable runnable) {
			runnable.run();
		}
		if (notify) {
			updateTimeline();
		}
	}

	/** The placement of the camera at the item. */
	public Document2.Matrix4 getMatrix() {
		return this.position;
	}

	public void setPosition(Document2.Matrix4 position) {
		this.position = position;
	}

	/** The position of the item's option on its element. */
	public void setElementPosition(Document2.Point3 elementPosition) {
		this.elementPosition = elementPosition;
	}

	/** The offset from the element's option to the item's placement; null when either is unknown. */
	public Document2.Matrix4 getDeltaMatrix() {
		if (this.position == null || this.elementPosition == null) {
			return null;
		}
		Document2.Matrix4 delta = new Document2.Matrix4();
		delta.setIdentity();
		delta.m03 = this.position.m03 - this.elementPosition.x;
		delta.m13 = this.position.m13 - this.elementPosition.y;
		delta.m23 = this.position.m23 - this.elementPosition.z;
		return delta;
	}

	/** The saved state of the item's element. */
	public ActionLog getActionLog() {
		return this.actionLog;
	}

	public void setActionLog(ActionLog actionLog) {
		this.actionLog = actionLog;
	}

	/** Puts the element back into the placement saved in the log. */
	public void applyActionLog(ActionLog log) {
		if (this.element != null && log != null) {
			Document2.Matrix3 identity = new Document2.Matrix3();
			identity.setIdentity();
			this.element.applyTransform(identity, log, true, true, true, false);
		}
	}

	/** See {@link Element2#needsReposition(int)}. */
	public int getRepositionMode() {
		return this.repositionMode;
	}

	public void setReposition(boolean reposition) {
		this.reposition = reposition;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Whether the item takes part in its sequence. */
	public boolean getStatus() {
		return this.active;
	}

	/** Brings the element back to its saved state and the item to its start. */
	public void reset() {
		this.currentTime = 0L;
		applyActionLog(this.actionLog);
	}

	/** Places the element again from the saved state. */
	public void recalculate() {
		applyActionLog(this.actionLog);
	}

	/** Tells the category that the item changed. */
	public void refresh() {
		updateTimeline();
	}

	/** Makes the element up to date. */
	public void update() {
		if (this.element != null) {
			this.element.updateBounds();
		}
	}

	/** Tells the timeline (the category) that the item changed. */
	public void updateTimeline() {
		Category timeline = getTimeline();
		if (timeline != null) {
			timeline.fireChanged();
		}
	}

	public String getInterpolation() {
		return this.interpolation;
	}

	public String getEasing() {
		return this.easing;
	}

	public String getComment() {
		return this.comment;
	}

	/** The six parameters of the pose: the move along and the turn about each axis. */
	public Limits getLimits() {
		double reach = 1.0;
		if (this.element != null && BoundingBox.isValid(this.element.getBounds())) {
			BoundingBox b = this.element.getBounds();
			reach = Math.max(b.getWidth(), Math.max(b.getHeight(), b.getDepth()));
		}
		return new Limits(
				new Limit(Messages.get("limit.x"), true, true, -reach, reach, reach / 100.0),
				new Limit(Messages.get("limit.y"), true, true, -reach, reach, reach / 100.0),
				new Limit(Messages.get("limit.z"), true, true, -reach, reach, reach / 100.0),
				new Limit(Messages.get("limit.rx"), true, true, -180.0, 180.0, 1.0),
				new Limit(Messages.get("limit.ry"), true, true, -180.0, 180.0, 1.0),
				new Limit(Messages.get("limit.rz"), true, true, -180.0, 180.0, 1.0));
	}

	/** The limits of the six pose parameters. */
	public static final class Limits {
		public final Limit first;
		public final Limit second;
		public final Limit third;
		public final Limit fourth;
		public final Limit fifth;
		public final Limit sixth;

		Limits(Limit first, Limit second, Limit third, Limit fourth, Limit fifth, Limit sixth) {
			this.first = first;
			this.second = second;
			this.third = third;
			this.fourth = fourth;
			this.fifth = fifth;
			this.sixth = sixth;
		}
	}

	/** The nodes this item is linked with. */
	public ArrayList<BaseNode> getLinkedNodes() {
		return this.linkedNodes;
	}

	public void addLinkedNode(BaseNode node) {
		if (!this.linkedNodes.contains(node)) {
			this.linkedNodes.add(node);
		}
	}

	public void removeLinkedNode(BaseNode node) {
		this.linkedNodes.remove(node);
	}

	/** Tells the category that the links of the item changed. */
	public void linkedNodesChanged() {
		updateTimeline();
	}

	/** The entries recorded on the item. */
	public List<Object> getEntries() {
		return this.entries;
	}

	public Object getValue(String key) {
		return this.values.get(key);
	}

	/** The value for {@code key} as text; empty when there is none. */
	public String getDetail(String key) {
		Object value = this.values.get(key);
		return value != null ? value.toString() : "";
	}
}
