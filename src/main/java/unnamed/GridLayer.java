package unnamed;

/**
 * The layer of a view that shows the tile grid of a panorama: one marker per cell, by column
 * around the panorama and row from the top.
 */
public class GridLayer extends MarkerLayer {
	/** The most cells shown while the view is dragged. */
	private static final int DRAGGING_LIMIT = 16;
	/** The most cells shown while the view stands still. */
	private static final int STILL_LIMIT = 64;

	private final GridSource source;
	private final Marker[][] cells;
	private final boolean gridVisible;

	/**
	 * @param gridVisible whether the cells near the centre of the view are shown
	 */
	public GridLayer(GridSource source, boolean gridVisible) {
		this.source = source;
		this.gridVisible = gridVisible;
		DebugFlags2 flags = source.getFlags();
		int columns = flags.getOctantCount();
		int rows = flags.getOctantSize();
		if (columns > 0 && rows > 0) {
			cells = new Marker[columns][rows];
			for (Marker[] column : cells) {
				for (int row = 0; row < rows; row++) {
					column[row] = new Marker();
				}
			}
		} else {
			cells = null;
		}
	}

	/** The number of cells a view shows at most. */
	public static int getVisibleLimit(boolean dragging) {
		return dragging ? DRAGGING_LIMIT : STILL_LIMIT;
	}

	public GridSource getSource() {
		return source;
	}

	/** The cells by column and row; null when the panorama has no grid. */
	public Marker[][] getCells() {
		return cells;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}
}
