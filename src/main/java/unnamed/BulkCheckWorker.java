/*
 * Runs the stitch exporter in the background over every drag state of every entry, and reports
 * progress and a closing summary through a listener from the shared AppState. The dialog's static
 * counter is read before the loop, decides which summary messages are added, and is written back
 * incremented only when no current App exists. The message texts come from a static table built
 * once by unpack and decode.
 */
package unnamed;

import app.fisheye.StitchExporter;
import model.AppState;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingWorker;

/**
 * Worker that runs the exporter over the drag states of all entries and reports failures
 */
class BulkCheckWorker
    extends SwingWorker<Boolean, Boolean>
{

    /**
     * Owner dialog
     */
    final BulkCheckDialog owner;
    /**
     * The entries to process
     */
    private final Entry2 entries;

    /**
     * Constructor
     */
    BulkCheckWorker( BulkCheckDialog owner,
                     Entry2 entries )
    {
        super();
        this.owner = owner;
        this.entries = entries;
    }

    /**
     * Process the entries in the background
     *
     * @return Always true
     */
    @Override
    protected Boolean doInBackground()
    {
        final AppState session = AppState.getInstance();
        ProgressListener2 progress = session.startProgress(Messages
            .format(texts[2], new Object[0]));

        // Captured before the visit, so the summary check and the final write-back both use the
        // value seen at the start.
        int counter = BulkCheckDialog.getCounter();

        progress.setStatus(Messages
            .format(texts[3], new Object[0]));

        int total = this.entries.count();
        AtomicInteger processed = new AtomicInteger( 0 );
        AtomicInteger failures = new AtomicInteger( 0 );

        this.entries.visit((e) ->
        {
            // Forces the first pass of the loop when the counter is zero and the entry has drag
            // states; after that, hasNext alone controls the loop.
            boolean skipCheck = BulkCheckDialog.getCounter() == 0 && !e.getDragStates().isEmpty();
            Iterator iterator = e.getDragStates().iterator();
            
            while (skipCheck || iterator.hasNext())
            {
                skipCheck = false;

                if (!StitchExporter.exportImageWithLog((DragState) iterator.next(), progress))
                {
                    failures.incrementAndGet();
                }
                
                // getAndIncrement returns the count before this state, so with a total of 4 the
                // reported percentages are 0, 25, 50 and 75.
                progress.setProgress(Float.valueOf(100.0f * processed.getAndIncrement() / total));
            }
            
            return true;
        });

        // On failures, the count and a text are added, and texts[0] is added as well only if the
        // starting counter was zero; with no failures, texts[0] is the only message.
        if (failures.get() > 0)
        {
            progress.addMessage(failures.get() + texts[1]);
            if (counter == 0)
            progress.addMessage(BulkCheckWorker.texts[0]);
        }
        else
        {
            progress.addMessage(texts[0]);
        }

        progress.finish();

        Boolean result = true;
        if( App.getCurrent() == null )
        {
        	counter++;
        BulkCheckDialog.setCounter(counter);
        	
        }
        return result;
    }
    
    private static final String[] texts;

    static
    {
        final String[] decoded = new String[4];
        int count = 0;

        count = unpack( "", '\u0017', 112, decoded, count );
        // The second call starts at the slot count returned by the first, so both packed strings
        // fill the one four-slot array.
        unpack( "", '"', 116, decoded, count );

        texts = decoded;
    }

    /**
     * Decode the segments of a packed string, each followed by the length of the next one
     */
    private static int unpack( final String packed, int segmentLength, final int seed, final String[] into, int count )
    {
        final int length = packed.length();
        int index = -1;

        while (true)
        {
            index++;
            // index starts at -1 and is advanced before each segment, which skips the length
            // character after the previous segment; with a first length of 3, the segment is chars
            // 0 to 2, its length char is at 3, and the next segment starts at 4.
            into[count++] = decode( packed.substring( index, index + segmentLength ), seed );

            index += segmentLength;

            if (index >= length)
            {
                return count;
            }

            segmentLength = packed.charAt( index );
        }
    }

    private static String decode( final String segment, final int seed )
    {
        final char[] chars = segment.toCharArray();
        int i = 0;

        do
        {
            final int key;

            switch (i % 7)
            {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 121;
                    break;
            }

            // The seed is combined with one of seven keys chosen by position, so the key pattern
            // repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        }
        while (i < chars.length);

        return new String( chars ).intern();
    }
}
