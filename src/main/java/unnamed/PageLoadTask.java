package unnamed;

/**
 * Registers a page that the page loader loads with the loader's context, so that the context knows the pages it
 * holds.
 */
public class PageLoadTask implements Runnable {

	private final AppContext owner;
	private final String url;
	private final PageEntry entry;

	public PageLoadTask(PageLoader owner, String url, PageEntry entry) {
		this.owner = owner;
		this.url = url;
		this.entry = entry;
	}

	@Override
	public void run() {
		owner.register(entry);
		Log.logger.debug("page {} loads as {}", url, entry);
	}
}
