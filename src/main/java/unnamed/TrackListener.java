package unnamed;

import java.util.EventListener;

/** Follows the tracks (elements played in order) of a playlist. */
public interface TrackListener extends EventListener {

	void onTrackAdded(TrackEvent event);

	void onTrackRemoved(TrackEvent event);

	void onTrackStopped(TrackEvent event);

	void onTrackPaused(TrackEvent event);

	void onTrackResumed(TrackEvent event);

	void onTrackChanged(TrackEvent event);

	void onTrackSeeked(TrackEvent event);
}
