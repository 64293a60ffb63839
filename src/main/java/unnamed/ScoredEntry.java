package unnamed;

/**
 * An item with the score that an extractor gave it.
 */
public class ScoredEntry {
	public final Sized item;
	public final double score;

	public ScoredEntry(Sized item, double score) {
		this.item = item;
		this.score = score;
	}
}
