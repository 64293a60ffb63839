package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeListener;

/**
 * The project of the main window with its timeline: the rows of its tabs (one source per tab), the layout of the
 * timeline (each category in a row, its items below it unless the timeline is collapsed), the current time and the
 * listeners that follow them.
 */
public class AppModel extends Project {

	/** The first value of the line that starts a layer in the project's file. */
	private static final String LAYER = "layer";
	/** The first value of the line that starts a route in the project's file. */
	private static final String ROUTE = "route";

	private final App2 session;
	private final List<ItemChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final Timeline timeline = new Timeline(this);
	private final ReportSource reportSource = new ReportSource(this);
	private final SummarySource summarySource = new SummarySource(this);
	private final SeriesSource seriesSource = new SeriesSource(this);
	private final GanttSource ganttSource = new GanttSource(this);
	private final RosterSource rosterSource = new RosterSource(this);
	private final SessionSource sessionSource = new SessionSource(this);
	private final StatsSource statsSource = new StatsSource(this);
	private final ExtendedSource extendedSource = new ExtendedSource(this);
	private final List<DataSource> sources = new CopyOnWriteArrayList<>(List.of(timeline, reportSource, summarySource));
	private final Calendar currentTime = Calendar.getInstance();
	private boolean collapsed;
	private Path file;
	/** Follows each category of the project (see {@link Category#fireChanged}). */
	private final ChangeListener categoryListener = event -> changed();

	public AppModel(App2 session) {
		this.session = session;
	}

	public void addItemChangeListener(ItemChangeListener listener) {
		listeners.add(listener);
	}

	public Timeline getTimeline() {
		return timeline;
	}

	public ReportSource getReportSource() {
		return reportSource;
	}

	public SummarySource getSummarySource() {
		return summarySource;
	}

	public SeriesSource getSeriesSource() {
		return seriesSource;
	}

	public GanttSource getGanttSource() {
		return ganttSource;
	}

	public RosterSource getRosterSource() {
		return rosterSource;
	}

	public SessionSource getSessionSource() {
		return sessionSource;
	}

	public StatsSource getStatsSource() {
		return statsSource;
	}

	public ExtendedSource getExtendedSource() {
		return extendedSource;
	}

	public void registerEventTable(EventTable table) {
		timeline.setTable(table);
		timeline.refresh();
	}

	public void registerScheduleTable(ScheduleTable table) {
		reportSource.setTable(table);
		reportSource.refresh();
	}

	public void registerDetailTable(DetailTable table) {
		summarySource.setTable(table);
		summarySource.refresh();
	}

	public void registerSeriesSource(SeriesSource source) {
		register(source);
	}

	public void registerGanttSource(GanttSource source) {
		register(source);
	}

	public void registerRosterSource(RosterSource source) {
		register(source);
	}

	public void registerSessionSource(SessionSource source) {
		register(source);
	}

	public void registerStatsSource(StatsSource source) {
		register(source);
	}

	public void registerExtendedSource(ExtendedSource source) {
		register(source);
	}

	private void register(DataSource source) {
		if (!sources.contains(source)) {
			sources.add(source);
			source.refresh();
		}
	}

	/** Whether the timeline shows the categories only. */
	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/**
	 * Makes the rows of the tabs again and lays the timeline out: each category gets a row, and below it (unless
	 * the timeline is collapsed or the category closed) a row for each of its items, which it plays one after the
	 * other from its start.
	 *
	 * @param start the first time shown (milliseconds since the epoch)
	 * @param end the last time shown
	 * @param scale pixels per millisecond
	 * @param rowHeight the height of a row
	 * @param rowGap the space between two rows
	 * @param margin the space above the first row
	 */
	public void refreshTimeline(long start, long end, double scale, int rowHeight, int rowGap, int margin) {
		int top = margin;
		for (Category category : getCategories()) {
			category.setTop(top);
			top += rowHeight + rowGap;
			loadCategory(category);
			for (BaseNode node : category.getItems()) {
				if (node instanceof Item item) {
					item.setTop(top);
					if (!collapsed && category.isExpanded()) {
						top += rowHeight + rowGap;
					}
				}
			}
		}
		for (DataSource source : sources) {
			source.refresh();
		}
		fire(ItemChangeListener::rangeChanged);
	}

	/** Places the items of the category on the timeline: one after the other from the start of the category. */
	public void loadCategory(Category category) {
		long time = category.getStart().getTimeInMillis();
		for (BaseNode node : category.getItems()) {
			if (node instanceof Item item) {
				item.setStartTime(time);
				time += item.getDuration();
			}
		}
	}

	/** Tells the listeners that the item (under "item"; null for none) is selected. */
	public void setSelectedItem(TimelineItem item) {
		TimeEvent event = new TimeEvent(this, Collections.singletonMap("item", item));
		listeners.forEach(listener -> listener.selectionChanged(event));
	}

	/** The items of all the categories: the events of the timeline. */
	public ArrayList<Item> getEvents() {
		ArrayList<Item> events = new ArrayList<>();
		for (Category category : getCategories()) {
			for (BaseNode node : category.getItems()) {
				if (node instanceof Item item) {
					events.add(item);
				}
			}
		}
		return events;
	}

	/** The start of the first event; now if there is none. */
	public Calendar getEarliestTime() {
		Calendar earliest = null;
		for (Item item : getEvents()) {
			if (earliest == null || item.getStart().before(earliest)) {
				earliest = item.getStart();
			}
		}
		return earliest != null ? earliest : Calendar.getInstance();
	}

	/** The end of the last event; now if there is none. */
	public Calendar getLatestTime() {
		Calendar latest = null;
		for (Item item : getEvents()) {
			if (latest == null || item.getEndTime().after(latest)) {
				latest = item.getEndTime();
			}
		}
		return latest != null ? latest : Calendar.getInstance();
	}

	/**
	 * Keeps a setting of the tabs, given as {@code key=value}, in {@link SettingsLoader#settings}.
	 *
	 * @return false if the text is no setting
	 */
	public boolean saveSetting(String setting) {
		int sep = setting != null ? setting.indexOf('=') : -1;
		if (sep <= 0) {
			return false;
		}
		SettingsLoader.settings.put(setting.substring(0, sep).trim(), setting.substring(sep + 1).trim());
		fire(ItemChangeListener::settingsChanged);
		return true;
	}

	/** The time the timeline is at. */
	public Calendar getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long time) {
		currentTime.setTimeInMillis(time);
		fire(ItemChangeListener::timeChanged);
	}

	/** The file the project was last opened from or saved to; null for a new project. */
	public Path getFile() {
		return file;
	}

	/** Empties the project: a new project. */
	public void clear() {
		getCategories().clear();
		getLayers().clear();
		getRoutes().clear();
		file = null;
		fire(ItemChangeListener::scheduleCleared);
	}

	/**
	 * Writes the layers and the routes of the project to the file (see {@link Detail#writeTo}), then its categories
	 * (see {@link Category#writeTo}).
	 */
	public void save(Path path) throws IOException {
		try (OutputWriter writer = new OutputWriter(Files.newOutputStream(path))) {
			for (Detail layer : getLayers()) {
				layer.writeTo(writer, LAYER);
			}
			for (Detail route : getRoutes()) {
				route.writeTo(writer, ROUTE);
			}
			for (Category category : getCategories()) {
				category.writeTo(writer, null, null, null, true, null);
			}
		}
		file = path;
		fire(ItemChangeListener::scheduleSaved);
	}

	/**
	 * Replaces the layers, routes and categories of the project with those of the file: a line of three values starts
	 * a layer or a route, any other line that does not start with a tab a category, and the lines that do belong to
	 * the one before them. Items name their element and layer, which are looked up in the project. Lines that cannot
	 * be read are left out.
	 */
	public void load(Path path) throws IOException {
		List<Category> loaded = new ArrayList<>();
		List<Detail> layers = new ArrayList<>();
		List<Detail> routes = new ArrayList<>();
		List<Element2> elements = getElements();
		Category current = null;
		Detail detail = null;
		for (String line : Files.readAllLines(path)) {
			String[] f = line.split("\t", -1);
			try {
				if (!line.startsWith("\t") && f.length == 3) {
					current = null;
					detail = new Detail(this, Integer.parseInt(f[1]), f[2]);
					(ROUTE.equals(f[0]) ? routes : layers).add(detail);
				} else if (!line.startsWith("\t")) {
					detail = null;
					current = new Category(session, f[0], "", Long.parseLong(f[1]), matrix(f, 3));
					current.setMode(SequenceMode.valueOf(f[2]));
					current.addChangeListener(categoryListener);
					loaded.add(current);
				} else if (current != null) {
					Item item = new Item(current, session);
					item.setIndex(f[1]);
					item.setName(f[2]);
					item.setDuration(Long.parseLong(f[3]));
					elements.stream().filter(e -> f[4].equals(e.getName())).findFirst().ifPresent(item::setElement);
					layers.stream().filter(l -> l.getName().equals(f[5])).findFirst().ifPresent(item::setLayer);
					item.setPosition(matrix(f, 6));
					current.addKeyframes(List.of(item));
				} else if (detail != null) {
					detail.addElement(new Element4(Integer.parseInt(f[1]), detail, Double.parseDouble(f[2]),
							Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5]), f[6],
							Long.parseLong(f[7]), f[8]));
				}
			} catch (RuntimeException e) {
				Log.logger.warn("Line left out of " + path + ": " + line);
			}
		}
		getLayers().clear();
		getLayers().addAll(layers);
		getRoutes().clear();
		getRoutes().addAll(routes);
		getCategories().clear();
		getCategories().addAll(loaded);
		file = path;
		fire(ItemChangeListener::scheduleLoaded);
	}

	/** The placement whose position is in the three values from {@code index}; null if they are not there. */
	private static Document2.Matrix4 matrix(String[] values, int index) {
		if (values.length < index + 3 || values[index].isEmpty()) {
			return null;
		}
		Document2.Matrix4 matrix = new Document2.Matrix4();
		matrix.setIdentity();
		matrix.m03 = Double.parseDouble(values[index]);
		matrix.m13 = Double.parseDouble(values[index + 1]);
		matrix.m23 = Double.parseDouble(values[index + 2]);
		return matrix;
	}

	/** The project's attachments, then those of the open documents (each open camera model's project). */
	@Override
	public List<Attachment> getAttachments() {
		List<Attachment> attachments = super.getAttachments();
		for (CameraModel document : AppContext3.getInstance().getCameras()) {
			attachments.addAll(document.getProject().getAttachments());
		}
		return attachments;
	}

	/** Also writes the project again when it has a file, and shows the change in the tabs. */
	@Override
	protected void store(Detail detail) {
		super.store(detail);
		if (file != null) {
			try {
				save(file);
			} catch (IOException e) {
				Log.logger.error(Log.stackTraceOf(e));
			}
		}
		changed();
	}

	@Override
	public void updateCategory(Category category, boolean select) {
		boolean added = category != null && !getCategories().contains(category);
		if (added) {
			category.addChangeListener(categoryListener);
		}
		super.updateCategory(category, select);
		if (category != null) {
			fire(added ? ItemChangeListener::groupAdded : ItemChangeListener::groupUpdated);
		}
	}

	@Override
	public void deleteCategory(Category category) {
		super.deleteCategory(category);
		fire(ItemChangeListener::groupRemoved);
		changed();
	}

	/**
	 * After a change of the project: lays the timeline out again, makes the rows of the tabs again and tells the
	 * window, which shows the timeline again ({@link ItemChangeListener#timeReset}).
	 */
	private void changed() {
		refreshTimeline(TimelinePanel.startTime, TimelinePanel.endTime, TimelinePanel.scale, TimelinePanel.rowHeight,
				TimelinePanel.rowGap, TimelinePanel.margin);
		fire(ItemChangeListener::timeReset);
	}

	private void fire(java.util.function.BiConsumer<ItemChangeListener, TimeEvent> event) {
		TimeEvent timeEvent = new TimeEvent(this, Map.of());
		for (ItemChangeListener listener : listeners) {
			event.accept(listener, timeEvent);
		}
	}
}
