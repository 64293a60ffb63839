package unnamed;

/**
 * What a layer of a view shows, and in which view modes it can be shown.
 */
public interface LayerSource {

	boolean supports(ViewMode mode);
}
