/*
 * Builds the application's main frame and lets only one exist, reachable through getInstance. The
 * constructor creates an AppModel for the session and shares it with the session and AppContext3.
 * It turns each data source's tree into a sortable, filterable tree table, each in its own tab
 * beside a timeline tab and a calendar tab. Toolbar labels and tooltips are cut out of string
 * values held in the config. A RefreshTask, run at a fixed rate on a daemon thread, drives the
 * timeline and calendar views, and refreshTimeRange feeds it the event range. As an item-change
 * listener the window reacts only to time changes and time resets, by updating the timeline's
 * displayed time and height.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Only one instance may be built: the constructor throws IllegalStateException if getInstance
 * already returns a window.
 */
public class MainWindow extends JFrame implements ItemChangeListener {

	/**
	 * Set to 30 in the static block. The constructor uses it as the unit increment of the vertical
	 * scroll bars of both the timeline and the calendar. timeChanged and timeReset apply it again
	 * to the timeline bar only, so a new value reaches the calendar bar only if set before
	 * construction.
	 */
	public static int scrollIncrement;

	/**
	 * Each filter is a FileNameExtensionFilter built in the static block from the string table:
	 * the first argument is its description and the rest are its extensions, so csvFilter accepts
	 * two extensions and the others one each.
	 */
	public static final FileFilter dataFilter;
	public static final FileFilter csvFilter;
	public static final FileFilter imageFilter;
	public static final FileFilter textFilter;
	public static final FileFilter archiveFilter;
	public static final FileFilter logFilter;

	/**
	 * Filter columns used for the first series panel when no saved setting exists; defaultColumns
	 * plays the same role for every other table panel.
	 */
	protected static final String[] defaultHeaders;
	protected static final String[] defaultColumns;

	/**
	 * Stays null until the constructor builds it; refreshSelection, timeChanged and timeReset
	 * dereference it without a check, while saveSetting checks it first.
	 */
	TimelinePanel timelinePanel = null;
	private App2 session = null;
	AppModel appModel = null;
	JRadioButton alwaysOnTopToggle = null;
	/**
	 * Replaced by the constructor's argument before buildToolBar runs. getLastSegment and
	 * getJoinedValue cast the values they read to String, so the keys read for the toolbar must
	 * hold strings.
	 */
	private ActionLog config = new ActionLog();

	private JScrollPane scrollPane;
	boolean ready = false;
	private JTabbedPane tabs;
	/**
	 * Maps a key string to a tab position. The constructor fills it in the same order as the
	 * addTab calls, so each stored number must stay equal to that tab's real position for
	 * buildHelpText to match the selected tab.
	 */
	private HashMap<String, Integer> tabIndexes = new HashMap<>();

	/**
	 * The names of these five fields do not follow their types; for example eventTable holds the
	 * SeriesTable built from the series source, and rosterTable holds the GanttTable.
	 */
	private SeriesTable eventTable;
	private DetailTable scheduleTable;
	private ScheduleTable sessionTable;
	private GanttTable rosterTable;
	private RosterTable summaryTable;

	CalendarView ganttPanel = null;

	/**
	 * Built in the constructor with the refresh interval in milliseconds and scheduled at a fixed
	 * rate. It also holds the range start and end, the view time and the current time that
	 * refreshTimeRange writes.
	 */
	private RefreshTask refreshTimer;
	DelayFrame refreshTask;

	/**
	 * Assigned twice in the constructor, first to the adapter of the report tree and then to the
	 * adapter of the summary tree, so after construction it holds the summary adapter.
	 */
	private TreeModelAdapter treeModel;
	private SessionTable reportTable;
	private SummaryTable statsTable;
	private ExtendedTable extendedTable;
	JButton playButton;

	/**
	 * Nanoseconds between refresh runs. The default, 16666667, is one sixtieth of a second. The
	 * constructor calls setFrameRate(30) before this is read, so the interval actually scheduled
	 * is about 33333333 ns.
	 */
	private long refreshIntervalNanos = 16666667L;

	/**
	 * Written once, inside the class lock in the constructor; getInstance returns null until then.
	 */
	private static MainWindow instance;

	/** The menu of the filters, hidden when the save dialog opens ({@link SaveDialogTask}). */
	final JPopupMenu filterMenu = new JPopupMenu();
	private boolean optionA;
	private boolean optionC;

	/**
	 * Holds the 204 entries filled by the static block. Every title, tooltip, config key, layout
	 * constraint and help fragment in this class is taken from it by index, so moving an entry
	 * changes every use of that index.
	 */
	private static final String[] STRINGS;

	// Decrypts the string table, then sets up the static fields that use it.
	static {
		// The count grows by one for each decoded chunk of both data blocks, so together the
		// blocks must yield at most 204 chunks, or the store into this array throws
		// ArrayIndexOutOfBoundsException.
		String[] strings = new String[204];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first chunk's length is fixed here; each later length is the char that comes
		// right before its chunk in the data.
		char chunkLength = 55;
		// Starts at -1 so that the pos++ at the top of the loop lands on index 0. After a chunk,
		// pos points at the next length char, and the next pos++ moves past it to the chunk text.
		int pos = -1;
		int key = 46;
		boolean lastBlock = false;
		while (true) {
			pos++;
			// Copies the current chunk into a new array; substring throws if pos plus chunkLength
			// runs past the end of the data.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk; for example
				// index 8 gives 8 % 7 = 1 and so mask 106, and index 14 wraps back to mask 57.
				switch (index % 7) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 106;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 44;
						break;
					default:
						mask = 124;
						break;
				}
				// Each char is XORed with the block key combined with the position mask. XOR is
				// its own inverse, so applying the same key and mask again would restore the
				// stored char.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning means equal entries share one String instance; the result goes into the
			// next free slot.
			strings[count++] = new String(chars).intern();
			// Moves pos to the end of the chunk. If that is still inside the data, the char there
			// is read as the next chunk's length, and the loop continues in the same block.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The end of the second block ends the whole loop.
			if (lastBlock) {
				break;
			}
			// Switches to the second block, with its own first chunk length of 62 and key 41.
			// Setting lastBlock makes the end of this block stop the loop rather than start it
			// again.
			data = "";
			dataLength = data.length();
			chunkLength = 62;
			pos = -1;
			key = 41;
			lastBlock = true;
		}
		// All the following static finals read STRINGS, so they must be assigned only after it is
		// filled.
		STRINGS = strings;
		scrollIncrement = 30;
		dataFilter = new FileNameExtensionFilter(STRINGS[81], STRINGS[198]);
		csvFilter = new FileNameExtensionFilter(STRINGS[55], STRINGS[110], STRINGS[23]);
		imageFilter = new FileNameExtensionFilter(STRINGS[92], STRINGS[126]);
		textFilter = new FileNameExtensionFilter(STRINGS[34], STRINGS[120]);
		archiveFilter = new FileNameExtensionFilter(STRINGS[31], STRINGS[50]);
		logFilter = new FileNameExtensionFilter(STRINGS[183], STRINGS[110]);
		defaultHeaders = new String[] { STRINGS[16], STRINGS[133] };
		defaultColumns = new String[] { STRINGS[70] };
	}

	public TimelinePanel getTimelinePanel() {
		return this.timelinePanel;
	}

	public App2 getSession() {
		return this.session;
	}

	public AppModel getAppModel() {
		return this.appModel;
	}

	public ActionLog getConfig() {
		return this.config;
	}

	public JScrollPane getScrollPane() {
		return this.scrollPane;
	}

	/**
	 * Returns the live map and not a copy, so changes made by a caller affect buildHelpText.
	 */
	public HashMap<String, Integer> getTabIndexes() {
		return this.tabIndexes;
	}

	public SeriesTable getEventTable() {
		return this.eventTable;
	}

	public DetailTable getScheduleTable() {
		return this.scheduleTable;
	}

	public ScheduleTable getSessionTable() {
		return this.sessionTable;
	}

	public GanttTable getRosterTable() {
		return this.rosterTable;
	}

	public RosterTable getSummaryTable() {
		return this.summaryTable;
	}

	public CalendarView getGanttPanel() {
		return this.ganttPanel;
	}

	public RefreshTask getRefreshTimer() {
		return this.refreshTimer;
	}

	public SessionTable getReportTable() {
		return this.reportTable;
	}

	public SummaryTable getStatsTable() {
		return this.statsTable;
	}

	public ExtendedTable getExtendedTable() {
		return this.extendedTable;
	}

	public JTabbedPane getTabs() {
		return this.tabs;
	}

	public boolean isReady() {
		return this.ready;
	}

	/** The first option of the window, switched by {@link ToggleFlagAction}. */
	public boolean isOptionA() {
		return this.optionA;
	}

	public void setOptionA(boolean optionA) {
		this.optionA = optionA;
	}

	/** The third option of the window, switched by {@link ToggleStateAction}. */
	public boolean isOptionC() {
		return this.optionC;
	}

	public void setOptionC(boolean optionC) {
		this.optionC = optionC;
	}

	/** Draws the timeline and the calendar again; with {@code scroll}, moves the timeline to its start. */
	public void refreshSelection(boolean scroll) {
		if (scroll) {
			refreshTimeRange();
		}
		this.timelinePanel.repaint();
		this.ganttPanel.repaint();
	}

	public void setFrameRate(float frameRate) {
		// Clamps the rate to the range 0.1 to 60 before inverting it. For example, 30 gives 1/30 s
		// or about 33333333 ns, 120 is clamped to 60 and gives about 16666667 ns, and 0 or less is
		// clamped to 0.1 and gives 10 s. Within this class the interval is read only once, by the
		// constructor, when it schedules the refresh task.
		float clampedRate = CollectionUtil.clamp(frameRate, 0.1f, 60.0f);
		final float intervalSeconds = 1.0f / clampedRate;
		this.refreshIntervalNanos = (long) (1000000000.0f * intervalSeconds);
	}

	/**
	 * Takes the string stored under the key and splits it on a table entry, read by String.split
	 * as a regular expression, then returns the last piece. A value with no match comes back
	 * whole, and because split drops trailing empty pieces, a value ending in the separator gives
	 * the piece before it.
	 */
	public String getLastSegment(String key) {
		String configValue = (String) this.config.get(key);
		String sanitized = configValue.replace("", "");
		String[] parts = sanitized.split(STRINGS[128]);
		return parts[parts.length - 1];
	}

	/**
	 * Splits the stored string on another table entry and rebuilds it from the first piece plus
	 * the pieces at indexes 1 to length minus 2, always leaving out the last piece. For example,
	 * four pieces p0 to p3 give p0, p1 and p2, two pieces give only p0, and one piece is returned
	 * as it is.
	 */
	public String getJoinedValue(String key) {
		String configValue = (String) this.config.get(key);
		String sanitized = configValue.replace("", "");
		String[] parts = sanitized.split(STRINGS[67]);
		String result = parts[0];

		for (int i = 1; i < parts.length - 1; i++) {
			String part = parts[i];
			result += "" + part;
		}

		return result + "";
	}

	public static MainWindow getInstance() {
		return instance;
	}

	public MainWindow(App2 session, ActionLog config) {
		// Locking on the class object means two threads building windows at the same time cannot
		// both pass the null check. The second one throws, and instance is set before any other
		// setup, so getInstance can return this window while the rest of the constructor is still
		// running.
		synchronized (MainWindow.class) {
			if (instance != null) {
				throw new IllegalStateException(STRINGS[93]);
			}
			instance = this;
		}

		this.config = config;
		this.session = session;
		// The same AppModel is handed to the session and to AppContext3, so code reached through
		// either sees this model. The window then registers as its listener, and that registration
		// is what drives timeChanged and timeReset.
		this.appModel = new AppModel(this.session);
		this.session.setAppModel(this.appModel);
		AppContext3.getInstance().setAppModel(this.appModel);
		this.appModel.addItemChangeListener(this);

		// The frame's bounds have to be set before the views are laid out, because later preferred
		// sizes take getWidth and getHeight from them, which gives 1000 by 1000 here.
		this.setBounds(0, 0, 1000, 1000);
		this.setTitle(STRINGS[176]);

		URL iconURL = ResourceLocator.findBaseResource(STRINGS[15]);
		Image iconImage = Toolkit.getDefaultToolkit().getImage(iconURL);
		this.setIconImage(iconImage);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// At 30 frames per second the interval is about 33333333 ns, which becomes 33 ms through
		// integer division when the refresh task is scheduled.
		final float targetFrameRate = 30.0f;
		this.setFrameRate(targetFrameRate);

		Timeline timeline = this.appModel.getTimeline();
		DataTree eventTree = timeline.getTree();

		// Each table below is built the same way. Headers, sort flag and padding come from
		// SettingsLoader, and ConfigParser turns the headers into header and column maps. The tree
		// is wrapped in a TreeModelAdapter with a TreeRefreshListener, and the table is built on
		// it. The tree column gets a CellRenderer, then the table gets expand and collapse icons
		// and a row sorter. Last comes a FilterPanel over the columns named by a saved setting, or
		// over the defaults.
		String[] headers = SettingsLoader.getPrimaryValues();
		boolean enableSort = SettingsLoader.isPrimaryEnabled();
		int padding = SettingsLoader.getPrimarySize();
		SettingsLoader.getPrimaryName();
		ActionLog safeHeaderMap = ConfigParser.buildHeaderMap(headers);
		ActionLog safeColumnMap = ConfigParser.buildColumnMap(headers);
		ArrayList eventProperties = SettingsLoader.getPrimaryEntries();
		ActionLog settings = SettingsLoader.getPrimaryEntry();
		TreeModelAdapter adapter = new TreeModelAdapter(eventTree, headers);
		adapter.addTreeModelListener(new TreeRefreshListener());
		// This local EventTable shadows the field named eventTable, which is set later from the
		// series source. The primary table is kept only by the AppModel, through
		// registerEventTable.
		EventTable eventTable = new EventTable(timeline, adapter, headers, SettingsLoader.settings, enableSort, padding,
				safeHeaderMap, safeColumnMap, eventProperties, settings);
		int mainIndex = eventTable.getTreeColumnIndex();

		// An index of -1 means the table has no tree column, and then no renderer is attached. Any
		// failure while attaching is logged at debug level, and the table keeps its default
		// renderer.
		if (mainIndex != -1) {
			CellRenderer renderer = new CellRenderer(eventTable);
			try {
				eventTable.getColumnModel().getColumn(mainIndex).setCellRenderer(renderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		this.appModel.registerEventTable(eventTable);

		ActionLog icons = this.session.getIcons();
		// Only the primary table reads its expand and collapse icons from its own two icon keys;
		// every other table shares one pair of keys. Each icon is scaled to 20.
		eventTable.setExpandedIcon(IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) icons.get(STRINGS[88])), 20));
		eventTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[57])), 20));
		// With automatic row sorting, JTable creates a new row sorter each time the model changes,
		// so header clicks keep sorting after the model is replaced.
		eventTable.setAutoCreateRowSorter(true);

		String savedFilter = (String) SettingsLoader.settings.get(STRINGS[60]);
		// A saved setting is split into the filter's column names; when there is none, the panel
		// falls back to defaultHeaders.
		String[] seriesColumns = (savedFilter != null) ? savedFilter.split("") : defaultHeaders;

		FilterPanel filter = new FilterPanel(this.session, seriesColumns);
		filter.attachTable(eventTable);

		JPanel seriesPanel = new JPanel(new BorderLayout());
		seriesPanel.add(filter, STRINGS[40]);
		seriesPanel.add(new JScrollPane(eventTable), STRINGS[73]);

		ReportSource source = this.appModel.getReportSource();
		DataTree reportTree = source.getTree();
		String[] reportHeaders = SettingsLoader.getSecondaryValues();
		boolean reportSort = SettingsLoader.isSecondaryEnabled();
		int reportPadding = SettingsLoader.getSecondarySize();
		SettingsLoader.getSecondaryName();
		ActionLog reportHeaderMap = ConfigParser.buildHeaderMap(reportHeaders);
		ActionLog reportColumnMap = ConfigParser.buildColumnMap(reportHeaders);
		SettingsLoader.getSecondaryEntries();
		SettingsLoader.getPrimaryEntry();
		// Overwritten when the summary adapter is built below, so the report adapter is kept only
		// by the table it is handed to.
		this.treeModel = new TreeModelAdapter(reportTree, reportHeaders);
		this.treeModel.addTreeModelListener(new TreeRefreshListener());
		// The report and summary tables are given null for both their entries and settings
		// arguments, unlike the tables that follow.
		this.sessionTable = new ScheduleTable(source, this.treeModel, reportHeaders, SettingsLoader.settings, reportSort,
				reportPadding, reportHeaderMap, reportColumnMap, null, null);
		int reportIndex = this.sessionTable.getTreeColumnIndex();
		if (reportIndex != -1) {
			CellRenderer reportRenderer = new CellRenderer(this.sessionTable);
			try {
				this.sessionTable.getColumnModel().getColumn(reportIndex).setCellRenderer(reportRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		this.appModel.registerScheduleTable(this.sessionTable);
		this.sessionTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.sessionTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.sessionTable.setAutoCreateRowSorter(true);
		// Starts from the shared defaults and is replaced only when the setting under this key
		// exists.
		String[] reportColumns = defaultColumns;
		String savedReportColumns = (String) SettingsLoader.settings.get(STRINGS[95]);
		if (savedReportColumns != null) {
			reportColumns = savedReportColumns.split("");
		}

		FilterPanel reportFilter = new FilterPanel(this.session, reportColumns);
		reportFilter.attachTable(this.sessionTable);
		JPanel reportPanel = new JPanel(new BorderLayout());
		reportPanel.add(reportFilter, STRINGS[9]);
		reportPanel.add(new JScrollPane(this.sessionTable), STRINGS[188]);

		SummarySource summarySource = this.appModel.getSummarySource();
		DataTree summaryTree = summarySource.getTree();
		String[] summaryHeaders = SettingsLoader.getTertiaryValues();
		boolean summarySort = SettingsLoader.isTertiaryEnabled();
		int summaryPadding = SettingsLoader.getTertiarySize();
		SettingsLoader.getTertiaryName();
		ActionLog summaryHeaderMap = ConfigParser.buildHeaderMap(summaryHeaders);
		ActionLog summaryColumnMap = ConfigParser.buildColumnMap(summaryHeaders);
		SettingsLoader.getSecondaryEntries();
		SettingsLoader.getPrimaryEntry();
		this.treeModel = new TreeModelAdapter(summaryTree, summaryHeaders);
		this.treeModel.addTreeModelListener(new TreeRefreshListener());
		this.scheduleTable = new DetailTable(summarySource, this.treeModel, summaryHeaders, SettingsLoader.settings,
				summarySort, summaryPadding, summaryHeaderMap, summaryColumnMap, null, null);
		int summaryIndex = this.scheduleTable.getTreeColumnIndex();
		if (summaryIndex != -1) {
			CellRenderer summaryRenderer = new CellRenderer(this.scheduleTable);
			try {
				this.scheduleTable.getColumnModel().getColumn(summaryIndex).setCellRenderer(summaryRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		this.appModel.registerDetailTable(this.scheduleTable);
		this.scheduleTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.scheduleTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.scheduleTable.setAutoCreateRowSorter(true);
		String[] summaryColumns = defaultColumns;
		String savedSummaryColumns = (String) SettingsLoader.settings.get(STRINGS[1]);
		if (savedSummaryColumns != null) {
			summaryColumns = savedSummaryColumns.split("");
		}

		FilterPanel summaryFilter = new FilterPanel(this.session, summaryColumns);
		summaryFilter.attachTable(this.scheduleTable);
		JPanel summaryPanel = new JPanel(new BorderLayout());
		summaryPanel.add(summaryFilter, STRINGS[9]);
		summaryPanel.add(new JScrollPane(this.scheduleTable), STRINGS[188]);

		// From here on each source is registered with the AppModel and then given its table
		// through setTable, whereas the three tables above are registered with the AppModel
		// directly.
		SeriesSource seriesSource = this.appModel.getSeriesSource();
		this.appModel.registerSeriesSource(seriesSource);
		DataTree seriesTree = seriesSource.getTree();
		String[] seriesHeaders = SettingsLoader.getSeriesValues();
		boolean seriesSort = SettingsLoader.isSeriesEnabled();
		int seriesPadding = SettingsLoader.getSeriesSize();
		SettingsLoader.getSeriesName();
		ActionLog seriesHeaderMap = ConfigParser.buildHeaderMap(seriesHeaders);
		ActionLog seriesColumnMap = ConfigParser.buildColumnMap(seriesHeaders);
		ArrayList seriesEntries = SettingsLoader.getSeriesEntries();
		SettingsLoader.getPrimaryEntry();
		TreeModelAdapter seriesAdapter = new TreeModelAdapter(seriesTree, seriesHeaders);
		seriesAdapter.addTreeModelListener(new TreeRefreshListener());
		this.eventTable = new SeriesTable(seriesSource, seriesAdapter, seriesHeaders, SettingsLoader.settings, seriesSort,
				seriesPadding, seriesHeaderMap, seriesColumnMap, seriesEntries, null);
		int seriesIndex = this.eventTable.getTreeColumnIndex();
		if (seriesIndex != -1) {
			CellRenderer seriesRenderer = new CellRenderer(this.eventTable);
			try {
				this.eventTable.getColumnModel().getColumn(seriesIndex).setCellRenderer(seriesRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		seriesSource.setTable(this.eventTable);
		this.eventTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.eventTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.eventTable.setAutoCreateRowSorter(true);
		String[] eventColumns = defaultColumns;
		String savedEventColumns = (String) SettingsLoader.settings.get(STRINGS[168]);
		if (savedEventColumns != null) {
			eventColumns = savedEventColumns.split("");
		}

		FilterPanel eventFilter = new FilterPanel(this.session, eventColumns);
		eventFilter.attachTable(this.eventTable);
		JPanel eventPanel = new JPanel(new BorderLayout());
		eventPanel.add(eventFilter, STRINGS[9]);
		eventPanel.add(new JScrollPane(this.eventTable), STRINGS[188]);

		GanttSource ganttSource = this.appModel.getGanttSource();
		this.appModel.registerGanttSource(ganttSource);
		DataTree ganttTree = ganttSource.getTree();
		String[] ganttHeaders = SettingsLoader.getGanttValues();
		boolean ganttSort = SettingsLoader.isGanttEnabled();
		int ganttPadding = SettingsLoader.getGanttSize();
		SettingsLoader.getGanttName();
		ActionLog ganttHeaderMap = ConfigParser.buildHeaderMap(ganttHeaders);
		ActionLog ganttColumnMap = ConfigParser.buildColumnMap(ganttHeaders);
		ArrayList ganttEntries = SettingsLoader.getGanttEntries();
		ActionLog ganttSettings = SettingsLoader.getGanttEntry();
		TreeModelAdapter ganttAdapter = new TreeModelAdapter(ganttTree, ganttHeaders);
		ganttAdapter.addTreeModelListener(new TreeRefreshListener());
		this.rosterTable = new GanttTable(ganttSource, ganttAdapter, ganttHeaders, SettingsLoader.settings, ganttSort,
				ganttPadding, ganttHeaderMap, ganttColumnMap, ganttEntries, ganttSettings);
		int ganttIndex = this.rosterTable.getTreeColumnIndex();
		if (ganttIndex != -1) {
			CellRenderer ganttRenderer = new CellRenderer(this.rosterTable);
			try {
				this.rosterTable.getColumnModel().getColumn(ganttIndex).setCellRenderer(ganttRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		ganttSource.setTable(this.rosterTable);
		this.rosterTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.rosterTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.rosterTable.setAutoCreateRowSorter(true);
		String[] ganttColumns = defaultColumns;
		String savedGanttColumns = (String) SettingsLoader.settings.get(STRINGS[44]);
		if (savedGanttColumns != null) {
			ganttColumns = savedGanttColumns.split("");
		}

		FilterPanel ganttFilter = new FilterPanel(this.session, ganttColumns);
		ganttFilter.attachTable(this.rosterTable);
		JPanel ganttTablePanel = new JPanel(new BorderLayout());
		ganttTablePanel.add(ganttFilter, STRINGS[9]);
		ganttTablePanel.add(new JScrollPane(this.rosterTable), STRINGS[188]);

		RosterSource rosterSource = this.appModel.getRosterSource();
		this.appModel.registerRosterSource(rosterSource);
		DataTree rosterTree = rosterSource.getTree();
		String[] rosterHeaders = SettingsLoader.getRosterValues();
		boolean rosterSort = SettingsLoader.isRosterEnabled();
		int rosterPadding = SettingsLoader.getRosterSize();
		SettingsLoader.getRosterName();
		ActionLog rosterHeaderMap = ConfigParser.buildHeaderMap(rosterHeaders);
		ActionLog rosterColumnMap = ConfigParser.buildColumnMap(rosterHeaders);
		ArrayList rosterEntries = SettingsLoader.getRosterEntries();
		SettingsLoader.getPrimaryEntry();
		TreeModelAdapter rosterAdapter = new TreeModelAdapter(rosterTree, rosterHeaders);
		rosterAdapter.addTreeModelListener(new TreeRefreshListener());
		this.summaryTable = new RosterTable(rosterSource, rosterAdapter, rosterHeaders, SettingsLoader.settings,
				rosterSort, rosterPadding, rosterHeaderMap, rosterColumnMap, rosterEntries, null);
		int rosterIndex = this.summaryTable.getTreeColumnIndex();
		if (rosterIndex != -1) {
			CellRenderer rosterRenderer = new CellRenderer(this.summaryTable);
			try {
				this.summaryTable.getColumnModel().getColumn(rosterIndex).setCellRenderer(rosterRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		rosterSource.setTable(this.summaryTable);
		this.summaryTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.summaryTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.summaryTable.setAutoCreateRowSorter(true);
		String[] rosterColumns = defaultColumns;
		String savedRosterColumns = (String) SettingsLoader.settings.get(STRINGS[61]);
		if (savedRosterColumns != null) {
			rosterColumns = savedRosterColumns.split("");
		}

		FilterPanel rosterFilter = new FilterPanel(this.session, rosterColumns);
		rosterFilter.attachTable(this.summaryTable);
		JPanel rosterPanel = new JPanel(new BorderLayout());
		rosterPanel.add(rosterFilter, STRINGS[9]);
		rosterPanel.add(new JScrollPane(this.summaryTable), STRINGS[188]);

		SessionSource sessionSource = this.appModel.getSessionSource();
		this.appModel.registerSessionSource(sessionSource);
		DataTree sessionTree = sessionSource.getTree();
		String[] sessionHeaders = SettingsLoader.getSessionValues();
		boolean sessionSort = SettingsLoader.isSessionEnabled();
		int sessionPadding = SettingsLoader.getSessionSize();
		SettingsLoader.getSessionName();
		ActionLog sessionHeaderMap = ConfigParser.buildHeaderMap(sessionHeaders);
		ActionLog sessionColumnMap = ConfigParser.buildColumnMap(sessionHeaders);
		ArrayList sessionEntries = SettingsLoader.getSessionEntries();
		SettingsLoader.getPrimaryEntry();
		TreeModelAdapter sessionAdapter = new TreeModelAdapter(sessionTree, sessionHeaders);
		sessionAdapter.addTreeModelListener(new TreeRefreshListener());
		this.reportTable = new SessionTable(sessionSource, sessionAdapter, sessionHeaders, SettingsLoader.settings,
				sessionSort, sessionPadding, sessionHeaderMap, sessionColumnMap, sessionEntries, null);
		int sessionIndex = this.reportTable.getTreeColumnIndex();
		if (sessionIndex != -1) {
			CellRenderer sessionRenderer = new CellRenderer(this.reportTable);
			try {
				this.reportTable.getColumnModel().getColumn(sessionIndex).setCellRenderer(sessionRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		sessionSource.setTable(this.reportTable);
		this.reportTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.reportTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.reportTable.setAutoCreateRowSorter(true);
		String[] sessionColumns = defaultColumns;
		String savedSessionColumns = (String) SettingsLoader.settings.get(STRINGS[138]);
		if (savedSessionColumns != null) {
			sessionColumns = savedSessionColumns.split("");
		}

		FilterPanel sessionFilter = new FilterPanel(this.session, sessionColumns);
		sessionFilter.attachTable(this.reportTable);
		JPanel sessionPanel = new JPanel(new BorderLayout());
		sessionPanel.add(sessionFilter, STRINGS[9]);
		sessionPanel.add(new JScrollPane(this.reportTable), STRINGS[188]);

		StatsSource statsSource = this.appModel.getStatsSource();
		this.appModel.registerStatsSource(statsSource);
		DataTree statsTree = statsSource.getTree();
		String[] statsHeaders = SettingsLoader.getSummaryValues();
		SettingsLoader.isSummaryEnabled();
		int statsPadding = SettingsLoader.getSummarySize();
		SettingsLoader.getSummaryName();
		ActionLog statsHeaderMap = ConfigParser.buildHeaderMap(statsHeaders);
		ActionLog statsColumnMap = ConfigParser.buildColumnMap(statsHeaders);
		ArrayList statsEntries = SettingsLoader.getSummaryEntries();
		ActionLog statsSettings = SettingsLoader.getSummaryEntry();
		TreeModelAdapter statsAdapter = new TreeModelAdapter(statsTree, statsHeaders);
		statsAdapter.addTreeModelListener(new TreeRefreshListener());
		this.statsTable = new SummaryTable(statsSource, statsAdapter, statsHeaders, SettingsLoader.settings, SettingsLoader.isSummaryEnabled(),
				statsPadding, statsHeaderMap, statsColumnMap, statsEntries, statsSettings);
		int statsIndex = this.statsTable.getTreeColumnIndex();
		if (statsIndex != -1) {
			CellRenderer statsRenderer = new CellRenderer(this.statsTable);
			try {
				this.statsTable.getColumnModel().getColumn(statsIndex).setCellRenderer(statsRenderer);
			} catch (Exception err) {
				Log.logger.debug(Log.stackTraceOf(err));
			}
		}

		statsSource.setTable(this.statsTable);
		this.statsTable.setExpandedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
		this.statsTable.setCollapsedIcon(
				IconUtils.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
		this.statsTable.setAutoCreateRowSorter(true);
		// Of all the tables, only the stats table turns on horizontal scrolling.
		this.statsTable.setHorizontalScrollEnabled(true);
		String[] statsColumns = defaultColumns;
		String savedStatsColumns = (String) SettingsLoader.settings.get(STRINGS[13]);
		if (savedStatsColumns != null) {
			statsColumns = savedStatsColumns.split("");
		}

		FilterPanel statsFilter = new FilterPanel(this.session, statsColumns);
		statsFilter.attachTable(this.statsTable);
		JPanel statsPanel = new JPanel(new BorderLayout());
		statsPanel.add(statsFilter, STRINGS[9]);
		statsPanel.add(new JScrollPane(this.statsTable), STRINGS[188]);

		// Stays null unless the extended feature is on. The tab that holds it is added under the
		// same check, so a null panel is never added, and in that case extendedTable also stays
		// null for getExtendedTable.
		JPanel extendedPanel = null;
		if (CheckItem.MY4D_EXTENDED.isEnabled()) {
			ExtendedSource extendedSource = this.appModel.getExtendedSource();
			this.appModel.registerExtendedSource(extendedSource);
			DataTree extendedTree = extendedSource.getTree();
			String[] extendedHeaders = SettingsLoader.getExtendedValues();
			SettingsLoader.isExtendedEnabled();
			int extendedPadding = SettingsLoader.getExtendedSize();
			SettingsLoader.getExtendedName();
			ActionLog extendedHeaderMap = ConfigParser.buildHeaderMap(extendedHeaders);
			ActionLog extendedColumnMap = ConfigParser.buildColumnMap(extendedHeaders);
			ArrayList extendedEntries = SettingsLoader.getExtendedEntries();
			ActionLog extendedSettings = SettingsLoader.getExtendedEntry();
			TreeModelAdapter extendedAdapter = new TreeModelAdapter(extendedTree, extendedHeaders);
			extendedAdapter.addTreeModelListener(new TreeRefreshListener());
			this.extendedTable = new ExtendedTable(extendedSource, extendedAdapter, extendedHeaders,
					SettingsLoader.settings, SettingsLoader.isExtendedEnabled(), extendedPadding, extendedHeaderMap, extendedColumnMap,
					extendedEntries, extendedSettings);
			int extendedIndex = this.extendedTable.getTreeColumnIndex();
			if (extendedIndex != -1) {
				CellRenderer extendedRenderer = new CellRenderer(this.extendedTable);
				try {
					this.extendedTable.getColumnModel().getColumn(extendedIndex).setCellRenderer(extendedRenderer);
				} catch (Exception err) {
					Log.logger.debug(Log.stackTraceOf(err));
				}
			}

			extendedSource.setTable(this.extendedTable);
			this.extendedTable.setExpandedIcon(IconUtils
					.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[179])), 20));
			this.extendedTable.setCollapsedIcon(IconUtils
					.scaledIcon(ResourceLocator.findBaseResource((String) this.session.getIcons().get(STRINGS[191])), 20));
			this.extendedTable.setAutoCreateRowSorter(true);
			String[] extendedColumns = defaultColumns;
			String savedExtendedColumns = (String) SettingsLoader.settings.get(STRINGS[142]);
			if (savedExtendedColumns != null) {
				extendedColumns = savedExtendedColumns.split("");
			}

			FilterPanel extendedFilter = new FilterPanel(this.session, extendedColumns);
			extendedFilter.attachTable(this.extendedTable);
			extendedPanel = new JPanel(new BorderLayout());
			extendedPanel.add(extendedFilter, STRINGS[9]);
			extendedPanel.add(new JScrollPane(this.extendedTable), STRINGS[188]);
		}

		// The timeline panel is given this window, then wrapped in a scroll pane that never
		// scrolls sideways and always shows its vertical bar. The panel is told about that scroll
		// pane before its height is first computed.
		this.timelinePanel = new TimelinePanel(this);
		JPanel timelineTab = new JPanel();
		timelineTab.setLayout(new MigLayout("", STRINGS[155], STRINGS[26]));
		this.scrollPane = new JScrollPane(this.timelinePanel);
		this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.timelinePanel.setScrollPane(this.scrollPane);
		this.timelinePanel.updateHeight();
		// Taken from the bounds set earlier, which makes it 1000 by 1000. The height that
		// updateHeight returned just above is not used for this size.
		Dimension timelineSize = new Dimension(getWidth(), getHeight());
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		this.scrollPane.setSize(timelineSize);
		timelineTab.add(this.scrollPane, STRINGS[182]);

		JToolBar timelineBar = new JToolBar();
		timelineBar.setFloatable(false);
		JButton toggleButton = new JButton(STRINGS[35]);
		// Flips the model's collapsed flag and sets the button text to match the new state. It
		// then rebuilds the timeline from the layout values held in TimelinePanel's static fields.
		// The new panel height becomes the preferred size, which sets how far the scroll pane can
		// scroll.
		toggleButton.addActionListener(event -> {
			if (getAppModel().isCollapsed()) {
				getAppModel().setCollapsed(false);
				toggleButton.setText(STRINGS[62]);
			} else {
				getAppModel().setCollapsed(true);
				toggleButton.setText(STRINGS[144]);
			}
			this.appModel.refreshTimeline(TimelinePanel.startTime, TimelinePanel.endTime, TimelinePanel.scale,
					TimelinePanel.rowHeight, TimelinePanel.rowGap, TimelinePanel.margin);
			int height = this.timelinePanel.updateHeight();
			Dimension size = new Dimension(getWidth(), height);
			this.timelinePanel.setPreferredSize(size);
			repaint();
		});
		timelineBar.add(toggleButton);
		timelineTab.add(timelineBar, STRINGS[89]);
		this.timelinePanel.setPreferredSize(timelineSize);

		// The model's selection is cleared before the calendar view is built, and the view is
		// given a null second argument.
		this.ganttPanel = null;
		this.appModel.setSelectedItem((TimelineItem) null);
		this.ganttPanel = new CalendarView(this, null);
		JScrollPane calendarScroll = new JScrollPane(this.ganttPanel);
		calendarScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		calendarScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.ganttPanel.setScrollPane(calendarScroll);
		// Unlike the timeline, the calendar's preferred height comes from its own updateHeight
		// result.
		int calendarHeight = this.ganttPanel.updateHeight();
		Dimension calendarSize = new Dimension(getWidth(), calendarHeight);
		calendarScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		this.ganttPanel.setPreferredSize(calendarSize);

		// Built only now, because buildToolBar reads labels from config, which was set at the top
		// of the constructor.
		JToolBar toolBar = buildToolBar();
		// The FlowLayout is replaced on the next line by a MigLayout.
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		centerPanel.setLayout(new MigLayout("", STRINGS[159], STRINGS[46]));
		this.tabs = new JTabbedPane();
		// The tabs take positions 0 to 9 in this order, and 10 for the extended tab when the
		// feature is on. Each tabIndexes entry records the position of the tab added just before
		// it.
		this.tabs.addTab(STRINGS[64], null, timelineTab, STRINGS[145]);
		this.tabIndexes.put(STRINGS[24], 0);
		this.tabs.addTab(STRINGS[69], null, calendarScroll, STRINGS[27]);
		this.tabIndexes.put(STRINGS[197], 1);
		this.tabs.addTab(STRINGS[167], null, seriesPanel, STRINGS[51]);
		this.tabIndexes.put(STRINGS[180], 2);
		this.tabs.addTab(STRINGS[136], null, reportPanel, STRINGS[79]);
		this.tabIndexes.put(STRINGS[104], 3);
		this.tabs.addTab(STRINGS[107], null, summaryPanel, STRINGS[32]);
		this.tabIndexes.put(STRINGS[36], 4);
		this.tabs.addTab(STRINGS[160], null, eventPanel, STRINGS[195]);
		this.tabIndexes.put(STRINGS[203], 5);
		this.tabs.addTab(STRINGS[54], null, rosterPanel, STRINGS[7]);
		this.tabIndexes.put(STRINGS[106], 6);
		this.tabs.addTab(STRINGS[90], null, ganttTablePanel, STRINGS[86]);
		this.tabIndexes.put(STRINGS[125], 7);
		this.tabs.addTab(STRINGS[113], null, sessionPanel, STRINGS[72]);
		this.tabIndexes.put(STRINGS[190], 8);
		this.tabs.addTab(STRINGS[135], null, statsPanel, STRINGS[53]);
		this.tabIndexes.put(STRINGS[143], 9);
		if (CheckItem.MY4D_EXTENDED.isEnabled()) {
			this.tabs.addTab(STRINGS[115], null, extendedPanel, STRINGS[174]);
			this.tabIndexes.put(STRINGS[130], 10);
		}
		// The change handler is attached only after every tab exists, so adding the tabs does not
		// notify it.
		this.tabs.addChangeListener(new TabChangeHandler(this));
		centerPanel.add(this.tabs, STRINGS[66]);

		int buttonSize = 32;
		String playLabel = STRINGS[108];
		String playTooltip = STRINGS[122];
		String noText = null;
		// buildHelpText reads tabs and tabIndexes, so it can only run after both are filled.
		// JTabbedPane selects the first tab it receives, so the play button's help is built for
		// the timeline tab.
		Messages playHelp = new Messages(null, buildHelpText());
		this.playButton = ButtonFactory.createButton(null, playLabel, playLabel, playLabel, playLabel, playTooltip,
				noText, new PlayAction(this, ""), playHelp, buttonSize);
		this.playButton.setSelected(false);
		centerPanel.add(this.playButton, STRINGS[178]);

		// Integer division gives 33333333 / 1000000 = 33 ms for the default 30 frames per second.
		long intervalMillis = this.refreshIntervalNanos / 1000000L;
		// The task must exist before refreshTimeRange runs, because refreshTimeRange writes its
		// range and times.
		this.refreshTimer = new RefreshTask(intervalMillis);
		refreshTimeRange();
		// The one worker thread is a daemon, so it does not keep the JVM alive after the windows
		// close. With a fixed rate, a run that takes too long delays the next run and never
		// overlaps it. The task starts at once, before the views are added to it below.
		Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable);
			thread.setName(STRINGS[152]);
			thread.setDaemon(true);
			return thread;
		}).scheduleAtFixedRate(this.refreshTimer, 0L, intervalMillis, TimeUnit.MILLISECONDS);
		this.refreshTask = new DelayFrame(this.refreshTimer, this, STRINGS[112]);
		this.refreshTimer.addTimelinePanel(getTimelinePanel());
		this.refreshTimer.addCalendarView(getGanttPanel());
		// The secondary view is added only when Environment reports a secondary screen.
		if (Environment.getInstance().getSecondaryScreen() != null) {
			SecondaryView secondaryView = SecondaryView.getInstance();
			this.refreshTimer.addSecondaryView(secondaryView);
		}

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		// Uses Container's add form that takes the constraint name first.
		contentPanel.add(STRINGS[9], toolBar);
		contentPanel.add(STRINGS[188], centerPanel);
		setContentPane(contentPanel);
		this.tabs.getSelectedIndex();
		// The preferred height of 4000 is larger than the 1000 set by setBounds; only a later pack
		// or layout would use it.
		Dimension windowSize = new Dimension(getWidth(), 4000);
		setPreferredSize(windowSize);
		setFocusable(true);
		requestFocusInWindow();
	}

	/**
	 * Builds the help text from a fixed heading, a block of lines chosen by comparing the selected
	 * tab with the positions stored in tabIndexes, and a fixed footer. Each get result is unboxed,
	 * so a key missing from tabIndexes would throw NullPointerException. The extended tab's key is
	 * not checked here, so that tab gets only the heading and footer.
	 */
	public String buildHelpText() {
		String title = STRINGS[171];
		String temp = STRINGS[37] + STRINGS[200];
		// The text stored under this entry is added as a titled part between two more fixed
		// entries.
		if (title != null) {
			temp = temp + STRINGS[116] + title + STRINGS[173];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[24]))) {
			temp = temp + STRINGS[140];
			temp = temp + STRINGS[150];
			temp = temp + STRINGS[127];
			temp = temp + STRINGS[87];
			temp = temp + STRINGS[149];
			temp = temp + STRINGS[154];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[84];
			temp = temp + STRINGS[59];
			temp = temp + STRINGS[154];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[194];
			temp = temp + STRINGS[172];
			temp = temp + STRINGS[100];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[124];
			temp = temp + STRINGS[58];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[96];
			temp = temp + STRINGS[196];
			temp = temp + STRINGS[33];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[197]))) {
			temp = temp + STRINGS[75];
			temp = temp + STRINGS[154];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[169];
			temp = temp + STRINGS[156];
			temp = temp + STRINGS[154];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[42];
			temp = temp + STRINGS[77];
			temp = temp + STRINGS[163];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[157];
			temp = temp + STRINGS[117];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[180]))) {
			temp = temp + STRINGS[76];
			temp = temp + STRINGS[111];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[3];
			temp = temp + STRINGS[186];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[104]))) {
			temp = temp + STRINGS[43];
			temp = temp + STRINGS[38];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[2];
			temp = temp + STRINGS[189];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[36]))) {
			temp = temp + STRINGS[91];
			temp = temp + STRINGS[175];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[203]))) {
			temp = temp + STRINGS[68];
			temp = temp + STRINGS[30];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[147];
			temp = temp + STRINGS[185];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[161];
			temp = temp + STRINGS[4];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[106]))) {
			temp = temp + STRINGS[21];
			temp = temp + STRINGS[52];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[129];
			temp = temp + STRINGS[98];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[103];
			temp = temp + STRINGS[17];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[125]))) {
			temp = temp + STRINGS[83];
			temp = temp + STRINGS[0];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[19];
			temp = temp + STRINGS[28];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[48];
			temp = temp + STRINGS[202];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[164];
			temp = temp + STRINGS[132];
			temp = temp + STRINGS[18];
			temp = temp + STRINGS[105];
			temp = temp + STRINGS[118];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[190]))) {
			temp = temp + STRINGS[78];
			temp = temp + STRINGS[137];
			temp = temp + STRINGS[18];
		}
		if (tabs.getSelectedIndex() == ((Integer) tabIndexes.get(STRINGS[143]))) {
			temp = temp + STRINGS[166];
			temp = temp + STRINGS[80];
			temp = temp + STRINGS[18];
		}
		temp = temp + STRINGS[12];
		temp = temp + STRINGS[22];
		return temp;
	}

	/**
	 * Builds a fixed toolbar. An always-on-top toggle starts in the frame's current always-on-top
	 * state and is followed by a disabled, textless button that acts as a gap. Then come the
	 * action buttons. For each one, getLastSegment of one config key gives the label used for all
	 * four button states, getJoinedValue of another gives the tooltip, and a Messages entry gives
	 * the help.
	 */
	private JToolBar buildToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);

		MainWindow window = this;

		String toggleTooltip = STRINGS[151];
		int buttonSize = 32;
		String defaultLabel = STRINGS[192];
		String rolloverLabel = STRINGS[10];
		String pressedLabel = STRINGS[148];
		String selectedLabel = STRINGS[139];
		String noText = null;
		Messages toggleHelp = new Messages(STRINGS[123]);
		alwaysOnTopToggle = ButtonFactory.createToggleButton(null, defaultLabel, rolloverLabel, pressedLabel,
				selectedLabel, toggleTooltip, noText, new AlwaysOnTopAction(this, "", window), toggleHelp, buttonSize);
		alwaysOnTopToggle.setSelected(window.isAlwaysOnTop());
		toolBar.add(alwaysOnTopToggle);

		// Disabled and with empty texts, this button only adds space between the toggle and the
		// action buttons.
		JButton spacer = ButtonFactory.createButton(Messages.EMPTY, "", "", "", "", "", "", null, null, buttonSize);
		spacer.setEnabled(false);
		toolBar.add(spacer);

		String label = getLastSegment(STRINGS[94]);
		String tooltip = getJoinedValue(STRINGS[74]);
		Messages help = new Messages(STRINGS[56]);
		NewAction newAction = new NewAction(this, "", window);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText, newAction,
				help, buttonSize));

		label = getLastSegment(STRINGS[158]);
		tooltip = getJoinedValue(STRINGS[134]);
		help = new Messages(STRINGS[109]);
		OpenAction openAction = new OpenAction(this, "", window);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText, openAction,
				help, buttonSize));

		label = getLastSegment(STRINGS[25]);
		tooltip = getJoinedValue(STRINGS[65]);
		help = new Messages(STRINGS[184]);
		SaveAction saveAction = new SaveAction(this, "", window);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText, saveAction,
				help, buttonSize));

		label = getLastSegment(STRINGS[170]);
		tooltip = getJoinedValue(STRINGS[82]);
		help = new Messages(STRINGS[8]);
		SaveAsAction saveAsAction = new SaveAsAction(this, "", window);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
				saveAsAction, help, buttonSize));

		label = getLastSegment(STRINGS[71]);
		tooltip = getJoinedValue(STRINGS[153]);
		help = new Messages(STRINGS[162]);
		ImportAction importAction = new ImportAction(this, "", window);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
				importAction, help, buttonSize));

		label = getLastSegment(STRINGS[165]);
		tooltip = getJoinedValue(STRINGS[97]);
		help = new Messages(STRINGS[41]);
		ExportReportAction exportAction = new ExportReportAction(this, "");
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
				exportAction, help, buttonSize));

		label = getLastSegment(STRINGS[49]);
		tooltip = getJoinedValue(STRINGS[177]);
		help = new Messages(STRINGS[201]);
		PrintAction printAction = new PrintAction(this, "", window);
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
				printAction, help, buttonSize));

		// The two extended buttons appear only when the extended feature is on. Both read the same
		// config key as the print tooltip for their labels and tooltips, so all three come from
		// that one value.
		if (CheckItem.MY4D_EXTENDED.isEnabled()) {
			label = getLastSegment(STRINGS[177]);
			tooltip = getJoinedValue(STRINGS[177]);
			help = new Messages(STRINGS[5]);
			ExtendedImportAction extendedImportAction = new ExtendedImportAction(this, "", window);
			toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
					extendedImportAction, help, buttonSize));

			label = getLastSegment(STRINGS[177]);
			tooltip = getJoinedValue(STRINGS[177]);
			help = new Messages(STRINGS[101]);
			ExtendedExportAction extendedExportAction = new ExtendedExportAction(this, "", window);
			toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
					extendedExportAction, help, buttonSize));
		}

		label = getLastSegment(STRINGS[181]);
		tooltip = getJoinedValue(STRINGS[119]);
		help = new Messages(STRINGS[29]);
		SettingsAction settingsAction = new SettingsAction(this, "");
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
				settingsAction, help, buttonSize));

		label = getLastSegment(STRINGS[199]);
		tooltip = getJoinedValue(STRINGS[131]);
		help = new Messages(STRINGS[102]);
		HelpAction helpAction = new HelpAction(this, "");
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText, helpAction,
				help, buttonSize));

		label = getLastSegment(STRINGS[11]);
		tooltip = getJoinedValue(STRINGS[39]);
		help = new Messages(STRINGS[6]);
		AboutAction aboutAction = new AboutAction(this, "");
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText,
				aboutAction, help, buttonSize));

		label = getLastSegment(STRINGS[85]);
		tooltip = getJoinedValue(STRINGS[146]);
		help = new Messages(STRINGS[63]);
		ExitAction exitAction = new ExitAction(this, "");
		toolBar.add(ButtonFactory.createButton(Messages.EMPTY, label, label, label, label, tooltip, noText, exitAction,
				help, buttonSize));
		return toolBar;
	}

	/**
	 * Makes a plain JButton with the given text, tooltip and listener, without the four state
	 * labels and help that ButtonFactory adds.
	 */
	private static JButton createButton(String text, String toolTip, ActionListener listener) {
		JButton button = new JButton(text);
		button.setToolTipText(toolTip);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * With no events, both range ends take the task's default time; otherwise they come from the
	 * model's earliest and latest times. The view time and the current time are then both moved to
	 * the range start. refreshTimer must already exist, which the constructor ensures before its
	 * first call.
	 */
	public void refreshTimeRange() {
		ArrayList events = this.getAppModel().getEvents();
		this.refreshTimer.setRangeStart(events.size() == 0 ? this.refreshTimer.getDefaultTime() : this.getAppModel().getEarliestTime());
		this.refreshTimer.setRangeEnd(events.size() == 0 ? this.refreshTimer.getDefaultTime() : this.getAppModel().getLatestTime());
		this.refreshTimer.setViewTime(this.refreshTimer.getRangeStart().getTime());
		this.refreshTimer.setCurrentTime(this.refreshTimer.getRangeStart().getTime());
		this.repaint();
	}

	/**
	 * Returns the model's result whatever happens after it. The timeline is rebuilt from
	 * TimelinePanel's static layout values only when the panel exists, so a call made before the
	 * constructor builds it still saves.
	 */
	public boolean saveSetting(String setting) {
		boolean saved = this.appModel.saveSetting(setting);

		if (this.timelinePanel != null) {
			this.appModel.refreshTimeline(TimelinePanel.startTime, TimelinePanel.endTime, TimelinePanel.scale,
					TimelinePanel.rowHeight, TimelinePanel.rowGap, TimelinePanel.margin);
		}

		return saved;
	}

	/**
	 * Expects an ActionLog holding a list of LinkRecord under a table key and shows it in a new
	 * frame with six columns, the last a checkbox that starts unchecked. Each record must have at
	 * least two endpoints and at least one entry. When a record has only one entry, its single
	 * item's label is shown in both label columns.
	 */
	public void showReport(Object report) {
		System.out.println(STRINGS[14]);
		ArrayList<LinkRecord> records = (ArrayList<LinkRecord>) ((ActionLog) report).get(STRINGS[47]);
		String[] columnNames = { STRINGS[193], STRINGS[99], STRINGS[45], STRINGS[121], STRINGS[20], STRINGS[114] };
		// A null data array with column names gives a model with zero rows; the loop below adds
		// one row for each record.
		DefaultTableModel tableModel = new DefaultTableModel((Object[][]) null, columnNames);
		JFrame frame = new JFrame(STRINGS[187]);
		JTable table = new SelectionTable(this, tableModel);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		JScrollPane tableScroll = new JScrollPane(table);
		JButton openButton = new JButton(STRINGS[141]);
		// Walks the model rows rather than the view rows, so row i still matches records.get(i)
		// after sorting, because rows were added in list order. Every checked row opens the item
		// of its record's first entry, so several checks open several items, and the frame is
		// disposed after each one.
		openButton.addActionListener(event -> {
			for (int row = 0; row < tableModel.getRowCount(); ++row) {
				// The cast works because the loop below stores a Boolean in column 5 of every row.
				if ((Boolean) tableModel.getValueAt(row, 5)) {
					ScheduleItem item = ((EntryRef) records.get(row).getEntries().get(0)).getItem();
					session.openItem(item, null, false, Settings4.OPEN_MODE);
					frame.dispose();
				}
			}
		});
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(STRINGS[188], tableScroll);
		panel.add(STRINGS[9], openButton);
		// The panel asks for 1000 by 1000, and pack sizes the frame to that before it is shown at
		// 150, 150.
		panel.setPreferredSize(new Dimension(1000, 1000));

		for (int index = 0; index < records.size(); ++index) {
			LinkRecord record = records.get(index);
			Endpoint first = (Endpoint) record.getEndpoints().get(0);
			Endpoint second = (Endpoint) record.getEndpoints().get(1);
			String name = record.getName();
			String firstText = first.getOwner().getName() + " " + first.getName();
			String secondText = second.getOwner().getName() + " " + second.getName();
			String firstLabel = ((EntryRef) record.getEntries().get(0)).getItem().getLabel();
			String secondLabel = record.getEntries().size() >= 2
					? ((EntryRef) record.getEntries().get(1)).getItem().getLabel()
					: ((EntryRef) record.getEntries().get(0)).getItem().getLabel();
			boolean selected = false;
			tableModel.addRow(new Object[] { name,
					firstText,
					secondText,
					firstLabel,
					secondLabel,
					selected });
		}

		frame.add(panel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocation(150, 150);
		frame.setVisible(true);
	}

	@Override
	public void timeChanged(TimeEvent event) {
		Calendar now = this.appModel.getCurrentTime();
		int hour = now.get(11);
		int minute = now.get(12);
		int second = now.get(13);
		int year = now.get(1);
		int month = now.get(2);
		int day = now.get(5);
		this.timelinePanel.getDisplayedTime().set(year, month, day, hour, minute, second);
		// The new height becomes the preferred size, and revalidate makes the scroll pane lay
		// itself out again so its scroll range follows the new height.
		int height = this.timelinePanel.updateHeight();
		Dimension size = new Dimension(this.getWidth(), height);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		this.timelinePanel.setPreferredSize(size);
		this.timelinePanel.revalidate();
	}

	/**
	 * This handler and all the others below it, except timeReset, have empty bodies.
	 */
	@Override
	public void itemAdded(TimeEvent event) {
	}

	@Override
	public void itemRemoved(TimeEvent event) {
	}

	@Override
	public void itemMoved(TimeEvent event) {
	}

	@Override
	public void selectionChanged(TimeEvent event) {
	}

	@Override
	public void filterChanged(TimeEvent event) {
	}

	@Override
	public void playbackStarted(TimeEvent event) {
	}

	@Override
	public void playbackStopped(TimeEvent event) {
	}

	@Override
	public void timeReset(TimeEvent event) {
		// A null model time falls back to the system's current time, so a reset never dereferences
		// null.
		Calendar now = this.appModel.getCurrentTime();
		if (now == null) {
			now = Calendar.getInstance();
		}
		int hour = now.get(11);
		int minute = now.get(12);
		int second = now.get(13);
		int year = now.get(1);
		int month = now.get(2);
		int day = now.get(5);
		this.timelinePanel.getDisplayedTime().set(year, month, day, hour, minute, second);
		int height = this.timelinePanel.updateHeight();
		Dimension size = new Dimension(this.getWidth(), height);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		this.timelinePanel.setPreferredSize(size);
		this.timelinePanel.revalidate();
		// A reset also repaints the whole frame, which timeChanged does not do.
		repaint();
	}

	@Override
	public void groupAdded(TimeEvent event) {
	}

	@Override
	public void groupRemoved(TimeEvent event) {
	}

	@Override
	public void resourceAdded(TimeEvent event) {
	}

	@Override
	public void resourceRemoved(TimeEvent event) {
	}

	@Override
	public void resourceUpdated(TimeEvent event) {
	}

	@Override
	public void scheduleLoaded(TimeEvent event) {
	}

	@Override
	public void groupUpdated(TimeEvent event) {
	}

	@Override
	public void itemUpdated(TimeEvent event) {
	}

	@Override
	public void scheduleSaved(TimeEvent event) {
	}

	@Override
	public void scheduleCleared(TimeEvent event) {
	}

	@Override
	public void rangeChanged(TimeEvent event) {
	}

	@Override
	public void viewChanged(TimeEvent event) {
	}

	@Override
	public void sortChanged(TimeEvent event) {
	}

	@Override
	public void settingsChanged(TimeEvent event) {
	}

}
