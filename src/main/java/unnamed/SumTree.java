/*
 * Tree node that sums attachment scores into budget buckets and can report a stored root target.
 * sumScores descends only into nodes the evaluator accepts or that are at or below limitLevel. It
 * passes a running result through each element and into each SumTree child, and addNodeScore files
 * each attachment scoring above scoreThreshold into the bucket chosen by computeBudget. seenList
 * is shared across the whole walk, so an attachment already filed is skipped in later nodes.
 */
package unnamed;

import annotations.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

@Deprecated
public class SumTree extends TreeNode3 {

	public static final int MAX_SIZE = 1<<10;
	private static final int MAX_LEVEL = 200;
	private static final int MIN_LEVEL = 5;

	/**
	 * target returned by resolveTarget(true) while it is valid.
	 */
	protected BoundingBox root;

	/**
	 * Maps a score to a bucket index: 200 or more gives 0, 5 or less gives 1023, and between them
	 * the index falls linearly. Example: score 105 gives (1 - 100/195) * 1023 = 498.4, so 498.
	 * buckets therefore needs at least MAX_SIZE slots.
	 */
	private static int computeBudget(BoundingBox errorTerm, int score, Evaluator e) {
		if(score >= MAX_LEVEL) {
			return 0;
		}
		if(score <= MIN_LEVEL) {
			return MAX_SIZE-1;
		}
		return (int) Math.min((1-((score-MIN_LEVEL)/(double) (MAX_LEVEL-MIN_LEVEL))) * (MAX_SIZE-1), MAX_SIZE-1);
	}

	private SpatialView getRoot() {
		return (SpatialView) getOwner();
	}

	@Override
	public BoundingBox resolveTarget(boolean lookExpensive) {
		// The stored root is returned only when the expensive target is requested and root is
		// valid; otherwise the construction target is used.
		if(lookExpensive) {
			if(BoundingBox.isValid(root)) {
				return root;
			}
		}
		return super.getTarget();
	}

	public SumTree(BoundingBox error) {
		super(error);
	}

	public int sumScores(final Evaluator e, final Predicate<Child> filter, Set<Attachment>[] buckets, Set<Attachment> seenList, int limitLevel, int res) {

		boolean usedLEvaluator = e.accepts(resolveTarget(true), getExtent(), scoreThreshold);
		final boolean belowLimitLevel = getLevel() <= limitLevel;

		if(usedLEvaluator || belowLimitLevel) {
			// The running result lives in an Accumulator because the lambdas below cannot reassign
			// a local.
			final Accumulator acc = new Accumulator(res);
			if(entries.size() > 1000) {
				Log.LOGGER.debug(e.getName() + m_user[1] + entries.size() + m_user[4] + getLabel() + m_user[3] + getTarget());
			}
			forEachElement(node -> {
				if(filter != null && !filter.test(node)) {
					return;
				}
				if(node instanceof Attachment h) {
					if(seenList.contains(h)) {
						return;
					}
					// The returned value replaces the running result, so each filed attachment
					// adds its weight once.
					int att = addNodeScore(h, belowLimitLevel, e, buckets, seenList, acc.get());
					acc.set(att);
				}
			});
			forEachChild(n -> {
				if(n instanceof SumTree) {
					// Each SumTree child continues from the current total; children of other node
					// types are not summed.
					acc.set(((SumTree) n).sumScores(e, filter, buckets, seenList, limitLevel, acc.get()));
				}
			});
			return acc.get();
		}
		// Nodes that are neither accepted nor at or below limitLevel leave res unchanged and are
		// not descended into.
		return res;
	}

	/**
	 *
	 * @param belowLimitLevel whether getLevel() <= limitLevel
	 * @return res, increased by the node's weight if the node was added.
	 */
	static int addNodeScore(Attachment h, boolean belowLimitLevel, @NonNull Evaluator e, Set<Attachment>[] buckets, Set<Attachment> seenList, int res) {
		if(h == null) {
			return res;
		}
		BoundingBox err = h.getBounds();
		// Attachments at or below the limit level, locked or fixed get Integer.MAX_VALUE and so
		// bucket 0; invalid bounds score 0 and are filed only if scoreThreshold is negative.
		int score = belowLimitLevel || h.isLocked() || h.isFixed() ? Integer.MAX_VALUE : BoundingBox.isValid(err) ? e.score(err, -1) : 0;

		if(score > TreeNode3.scoreThreshold) {
			int budget = computeBudget(err, score, e);
			Set<Attachment> list = buckets[budget];
			if(list == null) {
				list = new HashSet<>();
				buckets[budget] = list;
			}
			list.add(h);
			seenList.add(h);
			res += h.weight();
		}
		return res;
	}

	@Override
	public void visit(Child node) {
		super.visit(node);
		entries.size();
	}

	private void logSummary() {
		Log.LOGGER.error(getLabel() + m_user[0] + entries.size() + m_user[2] + getTarget());
	}

	public static Function<BoundingBox, TreeNode3> factory() {
		return SumTree::new;
	}

	/**
	 * Filled once by the static initializer below and read by index when building log messages.
	 */
	private static final String[] m_user;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[5];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = '7';
		int offset = -1;
		int key = 104;
		boolean lastPart = false;
		while(true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 54;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 69;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 64;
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
			partLength = 7;
			offset = -1;
			key = 6;
			lastPart = true;
		}
		m_user = decoded;
	}

}
