/*
 * Decides which table rows stay visible: a row is kept when its case has no parent, or when the
 * owning ImportModel's case filter accepts it.
 */
package unnamed;

import javax.swing.RowFilter;

/**
 * A row filter for removing entire entries that are not required when tables are filtered.
 */
class EntryRowFilter
    extends RowFilter<CaseTableModel, Object>
{

    /**
     * The owning model
     */
    final ImportModel owner;

    /**
     * Constructor
     */
    EntryRowFilter(ImportModel importModel)
    {
        super();

        this.owner = importModel;
    }

    /**
     * @see RowFilter#include(RowFilter.Entry)
     */
    @Override
    public boolean include( final RowFilter.Entry<? extends CaseTableModel, ? extends Object> entry )
    {
        final CaseTableModel model = entry.getModel();
        
        // Rows whose identifier is not an Integer, or whose case lookup returns null, fall through
        // and are excluded.
        if ( entry.getIdentifier() instanceof Integer row )
        {
            final CaseInfo caseInfo = model.getCase( row.intValue() );

            if ( (caseInfo != null) && (caseInfo.getParent() == null) )
                {
                return true;
            }

            // When the owner's caseFilter is null, every case that has a parent is hidden.
            if ( (caseInfo != null) && (this.owner.caseFilter != null) && this.owner.caseFilter.accepts( caseInfo ) )
                {
                return true;
            }
        }

        return false;
    }
}
