package unnamed;

/** The states that the playback enters. */
public enum PlaybackState implements PlaybackEvent {
	PLAY,
	PAUSE,
	STOP
}
