package unnamed;

/** An event of the playback, such as a {@link PlaybackState} that it enters. */
public interface PlaybackEvent {
}
