package unnamed;

/**
 * A {@code SwingWorker} that flushes the cache for a key.
 */
public class CacheFlushWorker
    extends Task
{
    /**
     * The key to flush
     */
    private String key = null;

    /** The cache */
    private Cache cache = null;

    /**
     * Prefix used for low memory warning.
     */
    private static final String memoryLogPrefix;

    static
    {
        final char[] chars = "".toCharArray();
        int i = 0;

        // Each character is XORed with the seed and a key chosen by position
        do
        {
            final int key;

            switch (i % 7)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 93;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 111;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (83 ^ key));
            i++;
        }
        while (i < chars.length);

        memoryLogPrefix = new String( chars ).intern();
    }

    /**
     * Default constructor
     *
     * @param key The key
     * @param cache The cache
     * @param progressPanel The progress panel
     */
    public CacheFlushWorker( final String key, final Cache cache, final ProgressPanel progressPanel )
    {
        super( progressPanel );          // Pass it to the superclass

        this.key = key;                  // Save the key

        this.cache = cache;
    }

    /**
     * Flush the cache.
     *
     * @return Always <code>null</code>
     */
    @Override
    public Integer doInBackground()
    {
        final App[] apps = CacheLoadWorker.getApps();

        super.doInBackground();

        this.publish( Integer.valueOf( Math.min( 0, 100 ) ) );

        this.cache.flush( this.key );

        Runtime r = Runtime.getRuntime();

        long maxMemory = r.maxMemory();

        r.totalMemory();

        if (r.freeMemory() < 0.2 * maxMemory)
        {
            Runtime.getRuntime().gc();

            Log.logger
                .debug( memoryLogPrefix + r
                    .freeMemory() );
        }

        this.publish( Integer.valueOf( Math.min( 100, 100 ) ) );

        if (apps == null)
        {
            App.setCounters( new int[4] );
        }

        return null;
    }
}
