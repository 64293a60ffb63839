/*
 * Sweeps a grid layer laid out as columns of marker cells. process binds the layer and its source,
 * and isReady needs both. collect turns the projected point into column and row coordinates, then
 * walks the columns in reverse order. For each column near the view horizontally, it gives cells
 * close vertically a squared distance and adds them to the list. Every other cell gets hidden with
 * its distance reset. release clears the layer when stop is called with clear set.
 */
package unnamed;

import java.util.List;

import geometry.Point2d;

public final class SweepTask extends AbstractSweepTask {
   private GridLayer canvas;
   private GridSource scene;
   private static final String[] messages;
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0012';
      int pos = -1;
      while (true) {
         char[] chars = packed.substring(++pos, pos + chunkLength).toCharArray();
         // each chunk is decoded at least once before its length is checked
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 5;
                  break;
               case 1:
                  key = 92;
                  break;
               case 2:
                  key = 92;
                  break;
               case 3:
                  key = 75;
                  break;
               case 4:
                  key = 122;
                  break;
               case 5:
                  key = 15;
                  break;
               default:
                  key = 6;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (107 ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
         } else break;
      }
      messages = decoded;
   }

	public SweepTask(Query canvasContext) {
		super(canvasContext);
	}

	@Override
	public void release() {
		canvas = null;
	}

	@Override
	public void process(MarkerLayer graph) {
		var _assert = DebugFlags2.isEnabled();
		if (graph instanceof GridLayer) {
			canvas = (GridLayer) graph;
			scene = canvas.getSource();
			if (_assert) return;
		}
		throw new IllegalArgumentException(messages[1]);
	}

	@Override
	protected boolean collect(ViewExtent visible, Point2d gpu, List<Marker> acc, long gen) {
		var _assert = DebugFlags2.isEnabled();
		DebugFlags2 opts = scene.getFlags();
		int octantCount = opts.getOctantCount();
		int octantSize = opts.getOctantSize();
		double u = gpu.x;
		double v = gpu.y;
		double U;
		if (u <= Math.PI) {
			// U is the point's column position, e.g. with 8 columns, u = pi/2 gives 8 * (1 - 0.25)
			// = 6 when the flag is on.
			U = octantCount * (1.0 - (Math.PI - u) / (2.0 * Math.PI));
			if (!_assert)
				U = octantCount * (1.0 - (9.42477796076938 - u) / (2.0 * Math.PI));
		} else
			U = octantCount * (1.0 - (9.42477796076938 - u) / (2.0 * Math.PI));
		// Maps v from [-pi/2, pi/2] onto [0, octantSize], e.g. v = 0 with 16 rows gives V = 8.
		double V = octantSize * (0.5 * Math.PI + v) / Math.PI;
		int vRange = opts.getRange();
		// Columns per radian; dv also uses this column scale, not a row scale.
		double scale = octantCount / (2.0 * Math.PI);
		double du = visible.width * scale;
		double dv = visible.height * scale;
		double haloU = du * 0.5;
		double diag = visible.diagonal;
		double limit = (camera.isDragging() ? 0.5 * Math.PI : 2.748893571891069);
		// Camera yaw expressed in columns.
		double camU = octantCount * camera.getYaw() / (2.0 * Math.PI);

		Marker[][] regions = canvas.getCells();
		if (regions == null) {
			Log.logger.error(messages[0]);
			return false;
		}

		// with the flag off, each loop runs its first pass before the bound is checked
		boolean checkCol = _assert;
		for (int col = 0; !checkCol || col < octantCount; col++) {
			checkCol = true;
			if (!isCurrent(gen))
				return false;

			Marker[] column = regions[octantCount - col - 1];
			// When the view diagonal reaches the limit or the grid is hidden, near stays false and
			// the whole column is hidden.
			boolean lod = diag < limit && canvas.isGridVisible();
			double uSep = 1.0;
			boolean near = false;

			if (lod) {
				// Wrapped column distance, e.g. 8 columns, U = 6, col 0, camU 0: raw 5.5 folds to
				// 2.5, and uSep = 2.0.
				double raw = U - (col + 0.5 + camU);
				if (raw < 0)
					raw += octantCount;
				if (raw > octantCount / 2)
					raw = octantCount - raw;
				if (raw < 0)
					raw = -raw;
				uSep = raw - 0.5;
				if (uSep < 0)
					uSep = 0;
				near = uSep < haloU;
			}

			if (near) {
				boolean checkRow = _assert;
				// Only rows from octantSize - vRange up to vRange are tested.
				for (int row = octantSize - vRange; !checkRow || row < vRange; row++) {
					checkRow = true;
					Marker marker = column[row];
					if (marker == null)
						continue;

					double vSep = V - (row + 0.5);
					if (vSep < 0)
						vSep = -vSep;
					// Subtracting half a cell measures the distance to the cell's near edge.
					vSep -= 0.5;

					boolean colMatch = near && vSep < dv;

					if (colMatch) {
						// The squared distance is stored on the marker for the sort in
						// processFrame.
						double distanceSq = uSep * uSep + vSep * vSep;
						marker.setDistance(distanceSq);
						acc.add(marker);
						if (_assert)
							continue;
					}
					marker.setVisibility(Visibility.HIDDEN);
					marker.setDistance(Double.MAX_VALUE);
				}
			}
			// Columns that are not near, or any column when the flag is off, get every cell hidden
			// and pushed to Double.MAX_VALUE.
			if (!near || !_assert) {
				boolean checkCell = _assert;
				for (int cell = 0; !checkCell || cell < column.length; cell++) {
					checkCell = true;
					Marker marker = column[cell];
					if (marker != null) {
						marker.setDistance(Double.MAX_VALUE);
						marker.setVisibility(Visibility.HIDDEN);
					}
				}
			}
		}
		return true;
	}

	@Override
	protected boolean isReady() {
		// Both are set only by process.
		return canvas != null && scene != null;
	}

	@Override
	protected MarkerLayer getTarget() {
		return canvas;
	}

	@Override
	protected LayerSource getView() {
		return scene;
	}
}
