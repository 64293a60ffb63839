package unnamed;

/** Follows the playback timer: its ticks, its resets and the playback events. */
public interface TimerListener {

	/**
	 * @param tpf            the time since the last tick
	 * @param msSinceTimer0 the milliseconds since the timer started
	 * @return whether the listener did its work for the tick
	 */
	boolean update(long tpf, long msSinceTimer0);

	/** @return whether the listener wants the next tick at once */
	boolean resetTimer();

	void onPlaybackEvent(PlaybackEvent event);
}
