package unnamed;

import java.util.Set;

/**
 * A worker that applies a set to a cursor in the background
 */

class SetApplyWorker extends Task
{

    /**
     * The panel we apply to
     */
    final ApplyPanel panel;

    /**
     * The cursor the set is applied to
     */
    private final DataCursor cursor;

    /**
     * The set to apply
     */
    private final Set cases;

    /**
     * Constructor
     */

    SetApplyWorker( ApplyPanel aPanel,
                    DataCursor aCursor,
                    Set aCollection )
    {
        super();

        this.panel     = aPanel;
        this.cursor    = aCursor;
        this.cases     = aCollection;
    }

    /**
     * Update the main model in the background.

     * @return Always zero
     */

    @Override
    public Integer doInBackground()
    {
        this.cursor.apply( this.cases, true );

        return Integer.valueOf( 0 );
    }
}
