package unnamed;

/**
 * A {@code SwingWorker} that loads the cache for a key.
 */
public class CacheLoadWorker
    extends Task
{
    /**
     * The key to load
     */

    private String key = null;


    private Cache cache = null;

    static
    {
        if( CacheLoadWorker.getApps() == null )
        CacheLoadWorker.setApps( new App[1] );
    }

    /**
     * Default constructor
     *
     * @param key The key
     * @param cache The cache
     * @param progressPanel The progress panel
     */
    public CacheLoadWorker( final String key, final Cache cache, final ProgressPanel progressPanel )
    {
        super( progressPanel );          // Pass it to the superclass

        this.key = key;                  // Save the key

        this.cache = cache;
    }

    /**
     * Load the cache.
     *
     * @return Always <code>null</code>
     */
    @Override
    public Integer doInBackground()
    {
        CacheLoadWorker.getApps();

        super.doInBackground();

        this.publish( Integer.valueOf( Math.min( 0, 100 ) ) );

        this.cache.load( this.key, this.key );

        this.publish( Integer.valueOf( Math.min( 100, 100 ) ) );

        if( App.getCurrent() == null )
        CacheLoadWorker.setApps( new App[3] );

        return null;
    }

    /**
     * @param apps The apps to store
     */
    public static void setApps( App[] apps )
    {
        CacheLoadWorker.apps = apps;
    }

    /**
     * @return The stored apps
     */
    public static App[] getApps()
    {
        return CacheLoadWorker.apps;
    }
    private static App[] apps;

}
