/*
 * Wraps a read-only MapView in a panel with a bar of four icon buttons: two on the left, two on
 * the right. The constructor builds and registers the view and then lays out the buttons, each
 * reporting to actionPerformed. That method refreshes the view, rescales the selection, steps the
 * zoom between fixed bounds or marks the query dirty. Many other public methods forward straight
 * to the MapView. A static array shared by all instances is checked for null at several points,
 * deciding whether a branch returns early or falls into the next step.
 */
package unnamed;

import annotations.NonNull;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A Panel containing a MapView Component.
 */
public class MapControlPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the Query passed to the constructor, not its Schema parameter of the same name; it
	 * stays null if construction fails before it is assigned, and applyNode, showHandCursor and
	 * resetViewMode need it non-null.
	 */
	private Query site;

	private JPanel selfPanel;

	protected final MapView mapView;

	/** Icon size in pixels. */
	private int iconSize = 32;

	/**Zoom level min */
	private int zoomMin = 200;

	/**Zoom level max */
	private int zoomMax = 400;

	/**Zoom step value */
	private int zoomStep = 100;

	/** Actual zoom level. */
	private int zoomLevel = zoomMin;

	/**Direction of zoom. A positive value indicates to zoom in and a negative value to zooming out. */
	private int zoomDir = zoomStep;

	private static ArrayUtil2[] sharedState;
	private static final String[] _strings;

	static {
		setSharedState(new ArrayUtil2[5]);
		_strings = _init();
	}

	@NonNull
	public MapView getMapView() {
		return mapView;
	}

	public void setPrimaryMode(boolean f) {
		mapView.setPrimaryMode(f);
	}

	public void setSecondaryMode(boolean f) {
		mapView.setSecondaryMode(f);
	}

	/**
	 * Multiplies both scales by the current zoom factor before forwarding, so scale 1.5 at zoom
	 * 2.0 reaches the MapView as 3.0.
	 */
	public void showLocation(Vector3 p, CameraModel cam, float scaleX, float scaleY) {
		if (mapView == null)
			return;

		float zoom = (float) mapView.getZoomFactor();
		mapView.showLocation(p, cam, scaleX * zoom, scaleY * zoom);
	}

	public void setQuery(Query query) {
		mapView.setQuery(query);
	}

	public Query getQuery() {
		return mapView.getQuery();
	}

	public Schema getSchema() {
		return mapView.getSchema();
	}

	public double getZoomFactor() {
		return mapView.getZoomFactor();
	}

	public void setSchema(Schema gal) {
		mapView.setSchema(gal);
	}

	public void applyNode(Schema gal) {
		final ArrayUtil2[] caches = getSharedState();

		if (mapView == null)
			return;

		final Object obj = site.getActionDispatcher().evaluate(ToolbarAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, gal);
		final ActionLog actionLog = new ActionLog();
		actionLog.put(_strings[26], mapView);
		actionLog.put(_strings[19], gal);

		// Reference comparison against the cached Boolean.FALSE. On that path the log is
		// dispatched on a new single-thread executor; with non-null shared state the method
		// returns, otherwise it falls through and dispatches the same log again on the calling
		// thread.
		if (obj == Boolean.valueOf(false)) {
			final Callable<?> call = () -> {
				return site.getActionDispatcher().dispatch(ToolbarAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, actionLog);
			};
			Executors.newSingleThreadExecutor().submit(call);
			if (caches != null)
				return;
		}

		site.getActionDispatcher().dispatch(ToolbarAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, actionLog);
	}

	/**
	 * Any exception while building the view or buttons is logged, not thrown, so the panel may be
	 * left partly built.
	 */
	public MapControlPanel(AppContext appContext, Schema site, Query query) {
		super();
		
		final ArrayUtil2[] caches = getSharedState();

		this.zoomLevel = this.zoomMin;
		this.zoomDir = this.zoomStep;

		this.mapView = new MapView(appContext, InteractionMode.AUTOMATIC, "");

		try {
			appContext.addViewListener(mapView);
			mapView.getViewport().initialize();

			mapView.show(site, null, null);

			final String projectName = (query != null) ? query.getName() : _strings[0];
			final String projectPath = (query != null) ? query.getPath() : _strings[28];

			mapView.setTitle(_strings[18] + projectName);
			mapView.setDescription(_strings[17] + projectPath);
			mapView.setReadOnly(true);

			appContext.registerPanel(mapView);

			this.site = query;

			this.selfPanel = this;
			final Font fontLayout = new Font(_strings[32], Font.PLAIN, 3);
			setLayout(new BorderLayout());

			final JPanel sgouthWestPanel = new JPanel();
			sgouthWestPanel.setLayout(new BorderLayout(0, 0));

			final JPanel panelC1R1W = new JPanel();
			panelC1R1W.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			sgouthWestPanel.add(panelC1R1W, _strings[8]);

			final JPanel panelC2R1E = new JPanel();
			panelC2R1E.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			sgouthWestPanel.add(panelC2R1E, _strings[15]);

			// Each button gets a two-entry text list read from properties with table defaults, the
			// shared icon size and a mouse handler bound to this panel.
			final List rTexts6789 = ButtonFactory.listOf(appContext.getProperties().getString(_strings[5], _strings[24]),
					appContext.getProperties().getString(_strings[25], _strings[6]));
			final JButton hBntCrr = ButtonFactory.createButton(Messages.EMPTY, rTexts6789, "",
					_strings[20], null, new Messages(_strings[14]), iconSize);
			hBntCrr.addMouseListener(new ButtonMouseHandler1(this));
			hBntCrr.addActionListener(this);
			panelC1R1W.add(hBntCrr);

			final List rTexts15 = ButtonFactory.listOf(appContext.getProperties().getString(_strings[33], _strings[31]),
					appContext.getProperties().getString(_strings[29], _strings[9]));
			final JButton hBtnFind = ButtonFactory.createButton(Messages.EMPTY, rTexts15, "",
					_strings[36], null, new Messages(_strings[1]), iconSize);
			hBtnFind.addMouseListener(new ButtonMouseHandler1(this));
			hBtnFind.addActionListener(this);
			panelC1R1W.add(hBtnFind);

			final List rTexts1 = ButtonFactory.listOf(appContext.getProperties().getString(_strings[37], _strings[22]),
					appContext.getProperties().getString(_strings[12], _strings[21]));
			final JButton hBtnPlus = ButtonFactory.createButton(Messages.EMPTY, rTexts1, "",
					_strings[7], null, new Messages(_strings[2]), iconSize);
			hBtnPlus.addMouseListener(new ButtonMouseHandler1(this));
			hBtnPlus.addActionListener(this);
			panelC2R1E.add(hBtnPlus);

			final List rTexts2 = ButtonFactory.listOf(appContext.getProperties().getString(_strings[10], _strings[27]),
					appContext.getProperties().getString(_strings[34], _strings[3]));
			final JButton hBtnMins = ButtonFactory.createButton(Messages.EMPTY, rTexts2, "",
					_strings[35], null, new Messages(_strings[39]), iconSize);
			hBtnMins.addMouseListener(new ButtonMouseHandler1(this));
			hBtnMins.addActionListener(this);
			panelC2R1E.add(hBtnMins);

			this.add(sgouthWestPanel, _strings[23]);
			this.add(mapView, _strings[4]);

		} catch (final Exception exc) {

			Log.logger.error(_strings[11]);
			Log.logger.debug(Log.stackTraceOf(exc));
		}

		if (ArrayUtil2.getInstance() == null)
			setSharedState(new ArrayUtil2[2]);
	}

	final void showHandCursor() {
		site.getViewport().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void resetViewMode() {
		site.setMode(ViewMode.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		final Query gallery = mapView.getQuery();
		final ArrayUtil2[] caches = getSharedState();
		final String cmd = arg0.getActionCommand();

		// Labelled blocks route each command: one jumps straight to zoom stepping, one skips to
		// the logging tail, one refreshes and then continues into selection rescaling, one starts
		// at rescaling, and any other returns at once.
		beforeReset: {
			beforeZoom: {
				if (cmd.equals(_strings[30])) {
					break beforeZoom;
				} else if (cmd.equals(_strings[38])) {
					break beforeReset;
				} else if (cmd.equals(_strings[13])) {
					mapView.refresh();
					if (caches != null)
						return;
					// Reached only with null shared state; control then continues into the
					// selection rescale.
					ArrayUtil2.setBuffer(new int[1]);
				} else if (!cmd.equals(_strings[16])) {
					return;
				}

				if (gallery == null)
					return;

				// Re-applies the current selection at the current zoom factor.
				final Selection selection = gallery.getViewport().getSelection();

				// Stops when there is no selected item or rescaling it at its own x and y and the
				// current zoom reports false; otherwise the view reloads and, with null shared
				// state, control falls on into zoom stepping.
				if (selection == null || selection.getItem() == null
						|| !mapView.rescaleSelection(selection.getItem().getX(), selection.getItem().getY(),
								mapView.getZoomFactor()))
					return;

				this.revalidate();
				mapView.reloadView();
				if (caches != null)
					return;
			}

			if (gallery == null)
				return;
			// Bounces between zoomMin and zoomMax: with bounds 200 and 400, step 100 and level
			// 200, successive steps give 300, 400, 300, 200, 300. At the maximum, non-null shared
			// state skips the minimum check.
			direction: {
				if (zoomLevel >= zoomMax) {
					zoomDir = -zoomStep;
					if (caches != null)
						break direction;
				}
				if (zoomLevel <= zoomMin)
					zoomDir = zoomStep;
			}
			zoomLevel += zoomDir;
			gallery.setZoom(zoomLevel, zoomLevel);

			this.revalidate();
			if (caches != null)
				return;
		}

		// Tail reached directly by one command or by falling through with null shared state.
		Log.logger.debug(cmd);
		if (gallery != null) {
			gallery.setDirty(true);
		}
		this.revalidate();
	}

	/** Decodes the packed string table; each chunk is preceded by its length. */
	private static String[] _init() {
		final String[] decoded = new String[40];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Two packed strings are read in turn; each chunk starts one character after pos, and
		// every chunk but the first of each string takes its length from the character before it,
		// the first being 4 and then 14.
		int chunkLength = 4;
		int pos = -1;
		int key = 28;
		boolean lastPart = false;

		while (true) {
			pos++;
			final char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				final int mask;
				switch (i % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 104;
					break;
				}
				// Each character is XORed with key XOR a mask cycling through seven values by its
				// position in the chunk; key is 28 for the first string and 99 for the second.
				chunk[i] = (char) (chunk[i] ^ (key ^ mask));
				i++;
			} while (i < chunk.length);
			decoded[count++] = new String(chunk).intern();

			// pos now sits on the next length character, which the pos++ at the loop top steps
			// past; after the second string ends the array is returned.
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (lastPart) {
				return decoded;
			} else {
				lastPart = true;
				packed = "";
				packedLength = packed.length();
				chunkLength = 14;
				pos = -1;
				key = 99;
			}
		}
	}

	/**
	 * Replaces the array seen by every instance, changing which branches of applyNode and
	 * actionPerformed return early.
	 */
	public static void setSharedState(ArrayUtil2[] state) {
		sharedState = state;
	}

	public static ArrayUtil2[] getSharedState() {
		return sharedState;
	}

}
