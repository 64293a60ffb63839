package unnamed;

import java.awt.Toolkit;
import java.util.Random;

import javax.swing.SwingWorker;

/**
 * A task that reports random progress until it reaches 100.
 */
public class RandomProgressWorker
    extends SwingWorker<Void, Void>
{
    /** The name */
    private String name = null;

    /** The payload */
    private Object payload = null;

    /** Texts */
    private static final String[] texts;

    static
    {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        int segmentLength = '\u0010';
        int index = -1;

        // Each segment is followed by the length of the next one
        while (true)
        {
            index++;
            decoded[count++] = decode( packed.substring( index, index + segmentLength ) );

            index += segmentLength;

            if (index >= length)
            {
                break;
            }

            segmentLength = packed.charAt( index );
        }

        texts = decoded;
    }

    private static String decode( final String segment )
    {
        final char[] chars = segment.toCharArray();
        int i = 0;

        do
        {
            final int key;

            switch (i % 7)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 124;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 73;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (77 ^ key));
            i++;
        }
        while (i < chars.length);

        return new String( chars ).intern();
    }

    /**
     * Constructor
     *
     * @param name The task name
     * @param payload The payload
     */
    public RandomProgressWorker( final String name, final Object payload )
    {
        this.name = name;

        this.payload = payload;
    }

    /**
     * Execute the task in the background.
     *
     * @return The returned value via <code>get</code>
     */
    @Override
    public Void doInBackground()
    {
        boolean skipCheck = Task.getCounter() == 0;

        int progress = 0;
        final Random random = new Random();

        //Initialize progress property.

        this.setProgress( 0 );

        while (skipCheck || progress < 100)
        {
            skipCheck = false;

            //Sleep for up to one second.

            try
            {
                Thread.sleep( random.nextInt( 1000 ) );
            }

            catch (final InterruptedException ignore)
            {
                Log.logger.debug( Log.describe( ignore ) );
            }

            Log.logger.debug( RandomProgressWorker.texts[0] );

            progress += random.nextInt( 10 );

            this.setProgress( Math.min(progress, 100 ) );
        }

        return null;
    }

    /**
     * Executed on the <i>Event Dispatch Thread</i> after the <code>doInBackground</code> method is finished.
     */
    @Override
    public void done()
    {
        Toolkit.getDefaultToolkit().beep();

        Log.logger.debug( RandomProgressWorker.texts[1] );
    }
}
