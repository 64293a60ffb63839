/*
 * Sorts scored items into bins by score, keeping per bin both the summed item sizes and the number
 * of entries, then answers percentile queries and draws the bins as a bar chart. Bins are filled
 * either by scanning the trees of each TreeScope with an extractor or from a ready list of scored
 * entries. Both paths reallocate the bin arrays and route entries through placeEntry. The
 * percentile and chart methods read those arrays, so one of the accumulate methods has to run
 * first.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.DoubleStream;

public class Histogram {

	private static final int DEFAULT_BINS = 100;

	/**
	 * Only scores strictly above this are placed; with the default of 0, scores of 0 or below are
	 * dropped.
	 */
	private double threshold = 0;
	private List<TreeScope> items;
	/**
	 * Per bin, counts holds the summed sizes of the placed items and entryCounts how many items
	 * landed there.
	 */
	private long[] counts;
	private long[] entryCounts;
	private int binCount = DEFAULT_BINS;
	private long total;
	private int count;
	/**
	 * Set by findPercentileBin: cumulative is the summed size of the bins it walked, cumulative2
	 * their entry count.
	 */
	private long cumulative;
	private long cumulative2;
	private int percentileBin;
	private float percentileValue;
	/**
	 * Score that maps to the top bin; higher scores are clamped into it as well.
	 */
	private double range = 1;

	public double getThreshold() {
		return threshold;
	}

	@Deprecated
	public List<TreeScope> getItems() {
		return items;
	}

	public long[] getCounts() {
		return counts;
	}

	public long[] getEntryCounts() {
		return entryCounts;
	}

	public int getBinCount() {
		return binCount;
	}

	/**
	 * a value of zero or less is invalid and will be ignored.
	 * @return false if the binCount value was invalid
	 */
	public boolean setBinCount(int binCount) {
		if(binCount <= 0) {
			return false;
		}
		this.binCount = binCount;
		return true;
	}

	public long getTotal() {
		return total;
	}

	public int getEntryTotal() {
		return count;
	}

	public long getCumulative() {
		return cumulative;
	}

	public int getPercentileBin() {
		return percentileBin;
	}

	public float getPercentileValue() {
		return percentileValue;
	}

	public long getCumulativeCount() {
		return cumulative2;
	}

	/**
	 *
	 * @param binCount If this value is less than 1, it will be set to 1.
	 */
	public Histogram(int binCount, List<TreeScope> enabledSantas) {
		// A bin count below 1 is logged and replaced by 1, so the bin arrays are never empty.
		if(binCount < 1) {
			Log.LOGGER.error(m_user[2]+binCount+m_user[4]);
			binCount = 1;
		}
		this.binCount = binCount;
		items = enabledSantas;
	}

	/**
	 * Constructor that sets the value range.
	 * @param binCount If this value is less than 1, it will be set to 1.
	 */
	public Histogram(int binCount, List<TreeScope> enabledSantas, double range) {
		this(binCount, enabledSantas);
		this.range = range;
	}

	/**
	 * Build the histogram from the currently collected merry nodes, using the
	 * given evaluator (null-safe).
	 */
	public void accumulateFrom(Extractor scorer) {
		// Fresh arrays on each call, so results from an earlier call are dropped rather than added
		// to.
		counts = new long[binCount];
		entryCounts = new long[counts.length];
		// Atomic holders are used because the lambda below cannot assign to local variables.
		AtomicLong total = new AtomicLong(0);
		AtomicInteger entryTotal = new AtomicInteger(0);
		if(scorer != null) {
			for(TreeScope santa : items) {
				Extractor santaEvaluator = santa.bindExtractor(scorer);
				santa.getTree().scan(
					merry -> {
						ScoredEntry score = santaEvaluator.extract(merry);
						if(score != null) {
							if(placeEntry(score)) {
								// The scanned element is cast to Sized for its size, so scanned
								// elements must implement Sized.
								total.addAndGet(((Sized) merry).size());
								entryTotal.incrementAndGet();
								return true;
							}
						}
						return false;
					}
				);
			}
		}
		// These totals cover only entries that placeEntry accepted.
		this.total = total.get();
		this.count = entryTotal.get();
	}

	public void accumulateEntries(List<ScoredEntry> scoredEntries) {
		counts = new long[binCount];
		entryCounts = new long[counts.length];
		// A null list returns with empty bins but leaves total and count from the previous call.
		if(scoredEntries == null) {
			return;
		}
		total = 0;
		count = 0;
		for(ScoredEntry se : scoredEntries) {
			if(placeEntry(se)) {
				total += se.item.size();
				count++;
			}
		}
	}

	private boolean placeEntry(ScoredEntry se) {
		Sized sized = se.item;
		double score = se.score;
		if(score > threshold) {
			// Example with 100 bins and range 1: score 0.257 gives 25.7, so bin 25; score 1.0
			// gives 100, clamped to bin 99.
			int index = Math.min(counts.length - 1, (int) (counts.length * score / range));
			counts[index] += sized.size();
			entryCounts[index] += 1;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the lowest index bin that brings the cumulative count 'up to'
	 * or past the given count. Also resets the "cumulative" amount reached
	 * at that bin, as well as the cumulative entry count amount.
	 */
	public int findPercentileBin(long count) {
		// Walks from the highest bin downward, adding each bin while the running size stays below
		// count. Example with counts {5, 3, 2} and count 4: bin 2 is added (2), adding bin 1 would
		// give 5, so it stops and returns 2 with cumulative 2. If the top bin alone reaches count
		// (or count is 0 or less), that bin is added and returned. If every bin fits, it returns 0
		// with all bins summed.
		int last = counts.length-1;
		int i = last;
		cumulative = 0l;
		cumulative2 = 0;
		while(i >= 0 && cumulative + counts[i] < count) {
			cumulative += counts[i];
			cumulative2 += entryCounts[i];
			i--;
		}
		if (i == last) {
			cumulative += counts[i];
			cumulative2 += entryCounts[i];
			return i;
		}
		return i+1;
	}

	public void updatePercentile(long count) {
		percentileBin = findPercentileBin(count);
		percentileValue = binFraction(percentileBin);
	}

	/**
	 * Gives the value of the score at the bin represented with the given index
	 */
	public float binFraction(int i) {
		// Lower edge of the bin as a fraction of the bin count, not scaled by range: bin 25 of 100
		// gives 0.25.
		return i / (float) counts.length;
	}

	/**
	 * Render a {@link BufferedImage} (of type INT_BGR) with the current histogram
	 * displayed.
	 */
	public BufferedImage renderChart(int height, BufferedImage canvas, boolean score, int zoom, double padding, long favorable, long unfavorable, boolean log) {
		// Each bin is drawn zoom pixels wide; the given canvas is reused only when its type and
		// size already match.
		int width = binCount * zoom;
		if(canvas == null || !(canvas.getType() == BufferedImage.TYPE_INT_BGR && canvas.getWidth() == width && canvas.getHeight() == height)) {
			canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
		}
		// score selects summed sizes; otherwise entry counts are plotted.
		double[] counts = longsToDoubles(score ? this.counts : this.entryCounts);
		if(log) {
			double[] template = new double[counts.length];
			for(int k = 0; k < template.length; k++) {
				if(counts[k] != 0) {
					template[k] = Math.log10(counts[k]);
				} else {
					// In log mode an empty bin gets -1, below log10 of any nonzero count.
					template[k] = -1d;
				}
			}
			counts = template;
		}

		double max, min;
		{
			DoubleSummaryStatistics stats = DoubleStream.of(counts).summaryStatistics();
			max = stats.getMax();
			min = 0;
			if(log) {
				// Bars start at 0, or in log mode at the average of the log values for sizes and
				// at -0.4 for entry counts.
				min = score ? stats.getAverage() : -0.4;
			}
		}
		double dispMin = 0;
		double dispMax = range;
		int background = Color.WHITE.getRGB();
		int graphColor = Color.BLACK.getRGB();
		int overflow = Color.RED.getRGB();
		for(int x = 0; x < width; x++) {
			double columnFraction = counts[x/ zoom] ;
			int columnColor = columnFraction > max? overflow : graphColor;
			for(int y = 0; y < height; y++) {
				int truY = height-y - 1;
				// Bar height is (value - min) / (max - min) of the canvas height; y counts from
				// the bottom and is flipped into image rows.
				boolean columnLine = y < (columnFraction - min) * height / (max - min);
				int value = columnLine ? columnColor : background;
				canvas.setRGB(x,truY,value);
			}
		}
		{
			//lines marking the 'favorable vote zone'
			if(favorable > 0) {
				long cumulative = 0;
				for(int x = 0; x < width; x++) {
					// Each bin's summed size is added once, at the first pixel of the bin, moving
					// left to right; a red vertical line marks the first column where the total
					// exceeds favorable.
					cumulative += x % zoom == 0 ? this.counts[x/zoom] : 0;
					if(cumulative > favorable) {
						for(int y = 0; y < height; y++) {
							canvas.setRGB(x, y, overflow);
						}
						break;
					}
				}
			}
			if(unfavorable > 0) {
				long cumulative = 0;
				for(int x = width-1; x >= 0; x--) {
					// Same from the right edge, adding each bin at its last pixel, so the red line
					// marks where the size counted from the top scores exceeds unfavorable.
					cumulative += x % zoom == zoom - 1 ? this.counts[x/zoom] : 0;
					if(cumulative > unfavorable) {
						for(int y = 0; y < height; y++) {
							canvas.setRGB(x, y, overflow);
						}
						break;
					}
				}
			}
		}
		{
			Graphics2D g = canvas.createGraphics();
			g.setColor(Color.GRAY);
			g.setFont(new Font(m_user[0], Font.BOLD, 10));
			int pad = 5;
			FontMetrics metrics = g.getFontMetrics();
			int ticksY = 6;
			for(int k=0;k<ticksY;k++) {
				// Six horizontal grid lines at even steps from the bottom (k = 0) to the top.
				int y = (int) (canvas.getHeight()*(1-k/(double)(ticksY-1)));
				g.drawLine(0,y,pad+canvas.getWidth(),y);
				// The bottom label is lifted 10 pixels above its line; the others sit one text
				// height below theirs.
				int tickAddY = k == 0 ? -10 : metrics.getHeight();
				y += tickAddY;
				// Label value between min and max, e.g. max 4 and min 0 give 1.6 at k = 2; in log
				// mode it is turned back into a count with 10 to that power.
				double yValue = k/(double)(ticksY-1) * (max - min) + min;
				if(log) {
					yValue = Math.pow(10, yValue);
				}

				String tick = String.format(m_user[3], yValue);
				g.drawString(tick, pad, y);
			}
			int ticksX = 6;
			int height2 = canvas.getHeight();
			for(int k = 0; k < ticksX; k++) {
				double ratio = k/(ticksX-1.0d);
				// X labels run evenly from 0 to range across the width.
				double xValue = ratio * (dispMax-dispMin) + dispMin;
				String tick = String.format(m_user[1], xValue);
				int x = (int) (canvas.getWidth() * ratio);
				g.drawLine(x,0,x,height2+canvas.getHeight());

				// The first label is shifted 10 pixels right of its line; the others end at their
				// line.
				int x2 = x - (k == 0 ? -10 : metrics.stringWidth(tick));
				g.drawString(tick, x2, height2);
			}
			g.dispose();
		}
		return canvas;
	}



	public static double[] intsToDoubles(int[] ints) {
		double[] converted = new double[ints.length];
		// The index is incremented only after the element is read and stored.
		for(int i = 0; i < ints.length;) converted[i] = ints[i++];
		return converted;
	}

	public static double[] longsToDoubles(long[] longs) {
		double[] converted = new double[longs.length];
		for(int i = 0; i < longs.length;) converted[i] = longs[i++];
		return converted;
	}

	/**
	 * Filled once by the static initializer below and read by index for log messages, the font
	 * name and the tick label formats.
	 */
	private static final String[] m_user;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[5];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 5;
		int offset = -1;
		int key = 32;
		boolean lastPart = false;
		while(true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 100;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 30;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			decoded[index++] = new String(chars).intern();
			offset += partLength;
			if(offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if(lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 4;
			offset = -1;
			key = 46;
			lastPart = true;
		}
		m_user = decoded;
	}

	}
